/*
 * Request task for one PutDataRequest. When run, doExecute passes the request to the client's
 * putDataItems with itself as the callback. Whatever status comes back, createResult wraps it in
 * ResultProvider.Result2 with null details.
 */
package app.core;

import android.os.RemoteException;

class ResultTask2 extends AbstractResultOp<Batch.Result> {
    final ResultProvider provider;
    final PutDataRequest request;

    ResultTask2(ResultProvider provider, AbstractDelegate delegate, PutDataRequest request) {
        super(delegate);
        this.provider = provider;
        this.request = request;
    }

    @Override
    public Batch.Result createResult(Controller2 operationStatus) {
        // Called with a status and delegates to createBatchResult, so both paths give the same
        // Result2.
        return createBatchResult(operationStatus);
    }

    public Batch.Result createBatchResult(Controller2 operationStatus) {
        return new ResultProvider.Result2(operationStatus, null);
    }

    protected void doExecute(WearableClient client) throws RemoteException {
        // This task itself is the callback the client reports to, and the request is the one
        // captured at construction.
        client.putDataItems(this, this.request);
    }

}
