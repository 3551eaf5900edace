/*
 * Holds a shield view and a target state, and applies the state through
 * KisShieldView.setShieldState when run.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldStateRunnable implements Runnable {
    final KisShieldView view;
    final KisShieldView.ShieldState state;

    public ShieldStateRunnable(KisShieldView view, KisShieldView.ShieldState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        KisShieldView.setShieldState(view, state);
    }
}
