package app.core;

/** Receives the result of a PendingResult. */
public interface ResultCallback2<R extends Result2> {

    void onResult(R result);
}
