package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An interstitial ad: loaded into a frame of its own, and shown full screen in a dialog when the
 * publisher asks. Closing the dialog closes the ad.
 */
public class CacheHandle {
    private final Context context;
    private final FrameLayout frame;
    private final BannerAdView2 delegate;
    private AdListener2 listener;

    public CacheHandle(Context context) {
        this.context = context;
        this.frame = new FrameLayout(context);
        this.delegate = new BannerAdView2(frame);
        delegate.setAdSizes(AdSize.FLUID);
    }

    /** Sets the ad unit. */
    public void evict(String adUnitId) {
        delegate.setAdUnitId(adUnitId);
    }

    /** Sets the listener of the ad's events. */
    public void submit(AdListener2 listener) {
        this.listener = listener;
        delegate.setAdListener(listener);
    }

    /** Loads an ad. */
    public void submitResult(CacheResult request) {
        delegate.loadAd(request.getRequest());
    }

    /** Shows the loaded ad full screen; nothing happens before one is loaded. */
    public void flush() {
        if (frame.getChildCount() == 0) {
            AdLog.warn("The interstitial is not loaded yet");
            return;
        }
        if (frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(frame);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
