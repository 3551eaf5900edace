package app.core;

import com.google.android.gms.ads.internal.formats.zzj;

public class AddViewRunnable implements Runnable {
    final zzj view;
    final DataStore2 presenter;

    public AddViewRunnable(zzj nativeAdView, DataStore2 videoEventsPresenter) {
        this.view = nativeAdView;
        this.presenter = videoEventsPresenter;
    }

    /**
     * Does nothing when the presenter has no current AdSession. Otherwise it adds that request's
     * view to whatever zzj.難經本義 returns for the stored view.
     */
    @Override
    public void run() {
        DataStore2 videoEventsPresenter = this.presenter;
        AdSession videoEvents = videoEventsPresenter.getCurrent();
        if (videoEvents != null) {
            zzj.難經本義(this.view).addView(videoEvents.getView());
        }
    }
}
