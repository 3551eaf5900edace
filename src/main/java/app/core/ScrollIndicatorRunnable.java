/*
 * Defers AlertController.attachIndicators until the runnable runs; owner.rootView is read at that
 * moment, not when the runnable is built.
 */
package app.core;

import android.view.View;

class ScrollIndicatorRunnable implements Runnable {
    final AlertController owner;
    final View indicatorView;
    final View targetView;

    ScrollIndicatorRunnable(AlertController owner, View indicatorView, View targetView) {
        this.owner = owner;
        this.indicatorView = indicatorView;
        this.targetView = targetView;
    }

    @Override
    public void run() {
        AlertController.attachIndicators(this.owner.rootView, this.indicatorView, this.targetView);
    }
}
