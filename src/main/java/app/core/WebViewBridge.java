package app.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner ad view: the frame a BannerAdView2 shows its ads in.
 */
public class WebViewBridge extends FrameLayout {
    private final BannerAdView2 delegate;

    public WebViewBridge(Context context) {
        super(context);
        this.delegate = new BannerAdView2(this);
    }

    public void setAdSize(AdSize size) {
        delegate.setAdSizes(size);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener2 listener) {
        delegate.setAdListener(listener);
    }

    public void loadAd(CacheResult request) {
        delegate.loadAd(request.getRequest());
    }

    public void pause() {
        delegate.pause();
    }

    public void destroy() {
        delegate.destroy();
    }

    /**
     * Destroys the ad and takes it off the view.
     */
    public void release() {
        delegate.destroy();
        removeAllViews();
    }
}
