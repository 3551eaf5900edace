package app.core;

/**
 * The key under which the extras for this ad network travel in an ad request.
 */
public final class NetworkExtras {
    private NetworkExtras() {
    }
}
