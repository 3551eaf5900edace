package app.core;

/**
 * A script engine: a hidden ad web view that runs a script page and trades commands and events
 * with the ad code.
 */
public interface ActionView extends ScriptEventSink {
    /**
     * Called once the engine's page has loaded.
     */
    interface PageCallback {
        void onDismissed();
    }

    WebSettings2 getListener();

    /** Loads the page at a URL. */
    void setTitle(String url);

    void close();

    /** Loads a page that runs the script at a URL. */
    void showMessage(String scriptUrl);

    void setup(Listener4 callbackEventListener, Listener3 mraidListener, ChromeClient eventPoster, DownloadListener eventReceiver,
               boolean runDelayed, ScrollListener interactivityObserver, TouchListener visibilityObserver,
               AdUrlDispatcher triggerEventHandler, MetricsListener metricsManager);

    void setCallback(PageCallback callback);

    /** Loads a page from its HTML. */
    void showError(String html);
}
