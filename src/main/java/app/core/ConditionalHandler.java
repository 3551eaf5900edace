package app.core;

import java.util.Map;

/**
 * The page asks for a fresh report on the tracked view.
 */
class ConditionalHandler implements ResponseHandler3 {
    final Callback3 presenter;

    ConditionalHandler(Callback3 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleRoute(AdSession session, Map<String, String> params) {
        if (presenter.matchesEvent(params)) {
            presenter.refresh(false);
        }
    }
}
