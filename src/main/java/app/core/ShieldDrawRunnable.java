/*
 * Animation frame step for the shield view: while the animation runs it redraws only the
 * invalidate rectangle; once it stops, it calls the animation-finished hook.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldDrawRunnable implements Runnable {
    final KisShieldView view;

    public ShieldDrawRunnable(KisShieldView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (KisShieldView.isAnimationRunning(view)) {
            view.invalidate(KisShieldView.getInvalidateRect(view));
        } else {
            KisShieldView.onAnimationFinished(view);
        }
    }
}
