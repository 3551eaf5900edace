package app.core;

import android.view.View;

/**
 * Clears the pending view and flag on attach or on layout, whichever happens first.
 */
class PendingClearListener extends NoOpViewListener {
    final PendingViewState state;

    PendingClearListener(PendingViewState pendingViewState) {
        state = pendingViewState;
    }

    @Override
    public void onViewAttached(View v) {
        state.pendingView = null;
        state.pending = false;
    }

    @Override
    public void onViewLaidOut(View v) {
        state.pendingView = null;
        state.pending = false;
    }
}
