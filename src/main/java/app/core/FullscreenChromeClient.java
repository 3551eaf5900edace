package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The chrome client for devices whose web view can show a page's element full screen: the element
 * is shown over the ad view until the page lets it go.
 */
class FullscreenChromeClient extends BaseChromeClient {
    private View customView;
    private CustomViewCallback customViewCallback;

    FullscreenChromeClient(AdSession session) {
        super(session);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        View adView = session.asView();
        if (!(adView instanceof ViewGroup) || customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) adView).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) session.asView()).removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
