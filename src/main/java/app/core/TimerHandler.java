package app.core;

import java.util.Map;

/**
 * The page tells whether it counts the tracked view as seen ("isVisible" true or false); the
 * tracker's listeners are told.
 */
class TimerHandler implements ResponseHandler3 {
    final Callback3 presenter;

    TimerHandler(Callback3 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        if (presenter.matchesEvent(params) && params.containsKey("isVisible")) {
            presenter.notifyListeners(Boolean.parseBoolean(params.get("isVisible")));
        }
    }
}
