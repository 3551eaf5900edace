/*
 * Implements the ViewStateListener detach, attach and layout callbacks with empty bodies, so each
 * of these events is ignored.
 */
package app.core;

import android.view.View;

public class NoOpViewListener implements ViewStateListener {
    @Override
    public void onViewDetached(final View view) {
    }

    @Override
    public void onViewAttached(final View view) {
    }

    @Override
    public void onViewLaidOut(final View view) {
    }
}
