package app.core;

import android.view.View;

/**
 * Watches an ad view for the user's touches and clicks: once there has been one, the click
 * handler lets the ad's links through as the user's own.
 */
class AdRequestTask3 {
    AdRequestTask3(View adView, AdUrlDispatcher dispatcher) {
        adView.setOnTouchListener(new ViewTouchListener(this, dispatcher));
        adView.setOnClickListener(new ClickForwarder2(this, dispatcher));
    }
}
