package app.core;

/** The assets shared with the devices of the wearable network. */
public interface AssetApi {
}
