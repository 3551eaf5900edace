package app.core;

/** The wearable network's asset API; it adds nothing to the interface. */
public final class AssetApiImpl implements AssetApi {
}
