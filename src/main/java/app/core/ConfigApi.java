package app.core;

/** The wearable network's settings. */
public interface ConfigApi {
}
