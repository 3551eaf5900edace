package app.core;

public final class ResultProvider implements Batch {

    /**
     * getStatus returns whatever status was passed to the constructor, including null.
     */
    public static class Result2 implements Batch.ClassicEntry {
        private final OperationStatus status;
        private final RowDetails details;

        public Result2(OperationStatus status, RowDetails details) {
            this.status = status;
            this.details = details;
        }

        @Override
        public OperationStatus getStatus() {
            return this.status;
        }
    }

    @Override
    public PendingResult<Batch.ClassicEntry> execute(AbstractDelegate delegate, PutDataRequest putDataRequest) {
        return delegate.enqueue(new ResultTask2(this, delegate, putDataRequest));
    }
}
