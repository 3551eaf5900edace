/*
 * Click handler that ignores the clicked view and calls retry on its LocalModeListener.
 */
package app.core;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final LocalModeListener owner;

    RetryClickListener(LocalModeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.retry();
    }
}
