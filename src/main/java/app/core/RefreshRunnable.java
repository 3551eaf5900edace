package app.core;

class RefreshRunnable implements Runnable {
    final ProbeView owner;

    RefreshRunnable(ProbeView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Does nothing while owner has no refresh set.
        if (owner.refresh != null) {
            owner.refresh.reload();
        }
    }
}
