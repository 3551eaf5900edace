package app.core;

public abstract class Mapper<R extends Result2, S extends Result2> {
    /**
     * Returns the status unchanged; subclasses override to adjust it.
     */
    public Controller2 wrap(Controller2 status) {
        return status;
    }

    public abstract PendingResult<S> transform(R r);
}
