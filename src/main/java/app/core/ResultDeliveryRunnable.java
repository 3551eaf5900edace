package app.core;

/**
 * Hands the result of a native ad load to the loader's callback, on the main thread.
 */
class ResultDeliveryRunnable implements Runnable {
    final AdRequestTask4 owner;
    final AdLoadResult result;

    ResultDeliveryRunnable(AdRequestTask4 owner, AdLoadResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.listener.onResult(result);
    }
}
