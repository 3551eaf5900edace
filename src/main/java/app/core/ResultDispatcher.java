package app.core;

import android.util.Log;

/**
 * Pipes results from one {@link PendingResult} to another, potentially
 * transforming the results.
 */
public class ResultDispatcher<R extends Result2> extends ChainableResult<R> implements ResultCallback2<R> {

    /**
     * When set, successes become a follow-up request for child and errors are wrapped and sent to
     * child; listener is then never called.
     */
    private Mapper<? super R, ? extends Result2> mapper;

    /**
     * The next dispatcher in the chain; receives the mapped request or error.
     */
    private ResultDispatcher<? extends Result2> child;

    private Object lock;

    /**
     * The final consumer of the result.
     */
    private ResultHandler4<? super R> listener;

    /**
     * The request that result in the invocation of {@link #onResult(Result2)}.
     */
    private PendingResult<R> request;

    private static final byte[] encodedBytes = {49, -108, 3, 17, -30, 17, -13, -5, 13, -9, -3, 5, 77, -82, 13, -15, -1, 3, 4, 9, 1, 68, -78, -7, 9, 0, -30, 17, -13, -5, 13, -9, -3, 5, 8, 1, 18, -19, -14, -2, 9, -8, 43, -36, -3, 4, -25, 13, -1, -10, 7, 69, -84, 5, 79, -82, 13, -7, 7, 4, -18, 14, 69, 1, 40, -27, -8, -3, -9, 3, 13, 69, -77, -8, 2, -1, 84, -78, -1, -5, 84, -82, 13, -15, -1, 3, 4, 78, -78, -7, 9, 0};
    private static int seed = 76;

    /**
     * Releases a Releasable result. A RuntimeException from release() is only logged as a warning,
     * with the result appended, so the result still goes on to the next step.
     */
    private void dispatchSafely(Result2 result) {
        if (result instanceof Releasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                String tag = decode(ResultDispatcher.encodedBytes[2], 21, ResultDispatcher.encodedBytes[25]).intern();
                byte encoded = ResultDispatcher.encodedBytes[25];
                Log.w(tag, decode(encoded, encoded | 41, ResultDispatcher.encodedBytes[20]).intern() + result, e);
            }
        }
    }

    /**
     * Decodes a string from {@link #encodedBytes}.
     *
     * @param lengthOffset offset added to the base length of the string
     * @param indexOffset offset of the first byte read from the table
     * @param valueOffset offset added to the first character value
     * @return the decoded string
     */
    private static String decode(int lengthOffset, int indexOffset, int valueOffset) {
        // The output has lengthOffset + 18 chars. Each char after the first is the previous one
        // minus the next table byte, starting at index indexOffset + 5.
        int length = lengthOffset + 18;
        int index = indexOffset + 4;
        int pos = 0;
        int value = valueOffset + 84;
        byte[] data = ResultDispatcher.encodedBytes;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += -last;
        }
        while (true) {
            index++;
            decoded[pos] = (byte) value;
            if (pos++ == last) return new String(decoded, 0);
            value += -data[index];
        }
    }

    /**
     * Registers this as the request's callback once a request and a mapper or
     * listener are set.
     */
    private void dispatchRequest() {
        // Registers only when there is a request and a mapper or listener to take its outcome;
        // otherwise nothing is registered yet.
        if (request == null || (mapper == null && listener == null)) {
            return;
        }

        request.setResultCallback(this);
    }

    /**
     * Sets the request whose result this dispatcher handles.
     *
     * @param request a {@link PendingResult} object.
     */
    public void setRequest(PendingResult<?> request) {
        // Replacing the request and registering happen under the same lock as onResult and
        // onError.
        synchronized (lock) {
            this.request = (PendingResult<R>) request;
            dispatchRequest();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onResult(R result) {
        synchronized (lock) {
            Controller2 delegate = result.getDelegate();
            if (delegate.isSuccess()) {
                if (mapper != null) {
                    // A null follow-up request means there is no next step. It is reported as
                    // error code 13 through onError, so the mapper wraps it too.
                    PendingResult<? extends Result2> nextRequest = mapper.transform(result);
                    if (nextRequest == null) {
                        onError(new Controller2(
                                13,
                                decode(encodedBytes[11], encodedBytes[16], encodedBytes[25]).intern()));
                    } else {
                        child.setRequest(nextRequest);
                    }

                    // Released only after the mapper has used it. On the listener path the result
                    // is handed over unreleased.
                    dispatchSafely(result);
                } else if (listener != null) {
                    listener.onSuccess(result);
                }
            } else {
                // The error is passed on before the result is released.
                onError(result.getDelegate());
                dispatchSafely(result);
            }
        }
    }

    /**
     * Passes the error, mapped, to the next dispatcher, or else to the listener.
     */
    public void onError(Controller2 error) {
        synchronized (lock) {
            if (mapper != null) {
                // wrap() must not return null; checkNotNull stops a null before it reaches child.
                error = mapper.wrap(error);
                Preconditions.checkNotNull(error, decode(
                        seed & 0x3F, 58, -encodedBytes[65]).intern());
                child.onError(error);
            } else if (listener != null) {
                listener.onError(error);
            }
        }
    }
}
