package app.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.internal.zzco;

/**
 * The view a publisher shows a native ad in. The ad is handed to the delegate that tracks it; an
 * overlay frame on top takes the views the ad adds itself.
 */
public class NativeAdView extends FrameLayout {
    private final FrameLayout overlay;
    private final zzco delegate;

    public NativeAdView(Context context) {
        super(context);
        this.overlay = new FrameLayout(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.delegate = new NativeAdCreator().createAdView(context, this, overlay);
    }

    public void bind(AdItem ad) {
        delegate.setNativeAd(ad.createItem());
    }

    public void destroy() {
        delegate.destroy();
    }
}
