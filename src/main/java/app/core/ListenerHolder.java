package app.core;

/** The data layer listeners of the wearable network. */
public interface ListenerHolder {
}
