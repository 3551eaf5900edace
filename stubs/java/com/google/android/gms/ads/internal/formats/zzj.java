/*
 * Stand-in for the Play-services local delegate of a native ad view (the tree does not hold it).
 * Written from its callers in app.core: it keeps the ad shown in the ad frame, and an overlay
 * frame on top of it for the views the ad adds (such as its video).
 */
package com.google.android.gms.ads.internal.formats;

import android.os.IBinder;
import android.widget.FrameLayout;

import com.google.android.gms.internal.zzco;

public class zzj implements zzco {
    private final FrameLayout adFrame;
    private final FrameLayout overlayFrame;
    private Object nativeAd;

    public zzj(FrameLayout adFrame, FrameLayout overlayFrame) {
        this.adFrame = adFrame;
        this.overlayFrame = overlayFrame;
    }

    /** The overlay frame of a delegate. */
    public static FrameLayout 難經本義(zzj delegate) {
        return delegate.overlayFrame;
    }

    @Override
    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
        adFrame.setTag(nativeAd);
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    public void destroy() {
        overlayFrame.removeAllViews();
        nativeAd = null;
        adFrame.setTag(null);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
