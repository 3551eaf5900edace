/*
 * When run, starts the shield view's animation through KisShieldView.startAnimation.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldRefreshRunnable implements Runnable {
    final KisShieldView view;

    public ShieldRefreshRunnable(KisShieldView view) {
        this.view = view;
    }

    @Override
    public void run() {
        KisShieldView.startAnimation(view);
    }
}
