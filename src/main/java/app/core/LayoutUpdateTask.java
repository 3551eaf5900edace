/*
 * Runnable that cancels the owner's pending work, then starts an animation moving the owner's view
 * up by its own height, read when run.
 */
package app.core;

/**
 * Translates the target view.
 */
/* package */ class LayoutUpdateTask implements Runnable {
    final PendingViewState owner;
    LayoutUpdateTask(PendingViewState owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.cancelPending();
        final int height = owner.view.getHeight();
        owner.animator = ViewUtils4.animate(owner.view).translationY((float) -height).start(owner.data);
    }
}
