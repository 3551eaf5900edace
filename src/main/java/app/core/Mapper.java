package app.core;

public abstract class Mapper<R extends Provider, S extends Provider> {
    /**
     * Returns the status unchanged; subclasses override to adjust it.
     */
    public OperationStatus wrap(OperationStatus status) {
        return status;
    }

    public abstract PendingResult<S> transform(R r);
}
