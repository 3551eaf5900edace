package app.core;

import java.util.concurrent.TimeUnit;

/** A result that an API call hands back later: waited for, or delivered to a callback. */
public abstract class PendingResult<R extends Result2> {

    public abstract R await(long timeout, TimeUnit unit);

    public abstract void setResultCallback(ResultCallback2<? super R> callback);

    public abstract Integer getStatusCode();

    /** Told the status of the result once it is set. */
    public interface ResultCallback {

        void onResult(Controller2 status);
    }
}
