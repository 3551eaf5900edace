package app.core;

/** The wearable network's sync API; it adds nothing to the interface. */
public final class SyncApiImpl implements ResultSource {
}
