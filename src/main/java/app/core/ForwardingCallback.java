/*
 * Relays a batch result to the owning sender's listener as it stands at delivery, dropping the
 * result when the listener is null.
 */
package app.core;

class ForwardingCallback implements ResultCallback2<Batch.Result> {
    final EventBundleSender owner;

    ForwardingCallback(EventBundleSender owner){
        this.owner = owner;
    }

    @Override
    public void onResult(Batch.Result result) {
       if(owner.listener != null)
           owner.listener.onResult(result);
    }
}
