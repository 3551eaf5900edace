package app.core;

/**
 * Lets go of the script engine of a canceled request, on the main thread.
 */
class ResultRunnable implements Runnable {
    final ErrorReporter owner;

    ResultRunnable(ErrorReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.sessionLoader != null) {
            owner.sessionLoader.release();
            owner.sessionLoader = null;
        }
    }
}
