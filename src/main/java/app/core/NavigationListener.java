package app.core;

import java.util.Map;

/**
 * Resizes the ad as the page asks, through the resize popup of its web view client.
 */
class NavigationListener implements ResponseHandler3 {
    private final ScrollListener interactivity;
    private final AdUrlDispatcher handler;
    private final SelectionPopup popup;

    NavigationListener(ScrollListener interactivity, AdUrlDispatcher handler, SelectionPopup popup) {
        this.interactivity = interactivity;
        this.handler = handler;
        this.popup = popup;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        popup.show(params);
    }
}
