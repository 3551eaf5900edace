/*
 * Completes the callback future with the value that the owner's adController holds under key,
 * looked up when run executes, not at construction.
 */
package app.core;

class KeyValueDelivery implements Runnable {
    final SettableFuture callback;
    final String key;
    final NativeAdLoadTask owner;

    KeyValueDelivery(NativeAdLoadTask task, SettableFuture settableFuture, String key) {
        this.owner = task;
        this.callback = settableFuture;
        this.key = key;
    }

    @Override
    public void run() {
        this.callback.setResult(this.owner.adController.getValues().get(this.key));
    }
}
