package app.core;

/**
 * Splits the callback into a typed success path and an error path that carries a Controller2.
 */
public abstract class ResultHandler4<R extends Result2> implements ResultCallback2<R> {
    public abstract void onSuccess(R result);

    public abstract void onError(Controller2 error);
}
