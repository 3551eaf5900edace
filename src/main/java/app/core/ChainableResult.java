package app.core;

/** A result that a ResultDispatcher hands on, mapped, to the next step of a chain of calls. */
public abstract class ChainableResult<R extends Result2> {
}
