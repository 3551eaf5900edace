package app.core;

/** Files sent to the devices of the wearable network. */
public interface TransferApi {
}
