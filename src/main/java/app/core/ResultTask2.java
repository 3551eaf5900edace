package app.core;

class ResultTask2 extends AbstractResultOp {
    final ResultProvider provider;
    final PutDataRequest request;

    ResultTask2(ResultProvider provider, AbstractDelegate delegate, PutDataRequest request) {
        super(delegate);
        this.provider = provider;
        this.request = request;
    }

    @Override
    public Provider createResult(OperationStatus operationStatus) {
        return createBatchResult(operationStatus);
    }

    public Batch.ClassicEntry createBatchResult(OperationStatus operationStatus) {
        // Details are always null here, so callers get only the status.
        return new ResultProvider.Result2(operationStatus, null);
    }

    /**
     * Sends the stored PutDataRequest, with this task as the callback that receives the result.
     */
    protected void doExecute(WearableClient client) {
        client.putDataItems(this, this.request);
    }

    @Override
    protected void doExecute(ServiceApi.Client client) {
        doExecute((WearableClient) client);
    }
}
