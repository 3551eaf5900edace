package app.core;

/**
 * Sends a PutDataRequest by wrapping it in a ResultTask2 and handing that to the delegate's
 * execute2, returning the delegate's pending result. Result2 pairs a Controller2 status with
 * RowDetails, and getDelegate exposes only the status.
 */
public final class ResultProvider implements Batch {

    public static class Result2 implements Batch.Result {
        private final Controller2 status;
        private final RowDetails details;

        /**
         * The details may be null; ResultTask2 always creates Result2 with null details.
         */
        public Result2(Controller2 status, RowDetails details) {
            this.status = status;
            this.details = details;
        }

        @Override
        public Controller2 getDelegate() {
            return this.status;
        }
    }

    @Override
    public PendingResult<Batch.Result> putDataItem(AbstractDelegate delegate, PutDataRequest putDataRequest) {
        // The task keeps this provider, the delegate and the request. The delegate decides when
        // doExecute runs.
        return delegate.execute2(new ResultTask2(this, delegate, putDataRequest));
    }
}
