package app.core;

/**
 * Ends a dispatch that the dispatch timer started by planning the next one.
 */
class ResetTask2 implements TaskEntry {
    private final TaskOwner owner;

    ResetTask2(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Throwable error) {
        this.owner.scheduleDispatch();
    }
}
