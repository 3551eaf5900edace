package app.core;

/**
 * Registration contract for ProtectionStateListener callbacks, implemented by AppUninstallBlocker.
 */
public interface ListenerRegistry2 {
    void addListener(ProtectionStateListener protectionStateListener);

    void removeListener(ProtectionStateListener protectionStateListener);
}
