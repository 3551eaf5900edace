package app.core;

/**
 * A command sent along with a hit to the analytics service of Play services; the app sends none.
 */
public final class RequestItem {
    private RequestItem() {
    }
}
