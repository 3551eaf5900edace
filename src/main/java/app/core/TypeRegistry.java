package app.core;

/**
 * Holds one registration action for item callbacks and one for batch callbacks.
 */
public final class TypeRegistry implements ChangeListeners {
    private static final PendingRequest.RegistrationAction<ChangeListeners.ItemCallback> primaryBinder = new PrimaryBinder();
    private static final PendingRequest.RegistrationAction<ChangeListeners.BatchCallback> secondaryBinder = new SecondaryBinder();
}
