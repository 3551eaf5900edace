/*
 * Holds a shield view, an alpha value and a visibility flag, and applies them through
 * KisShieldView.applyAlpha when run.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldAlphaRunnable implements Runnable {
    final KisShieldView view;
    final float alpha;
    final boolean visible;

    public ShieldAlphaRunnable(KisShieldView view, float alpha, boolean visible) {
        this.view = view;
        this.alpha = alpha;
        this.visible = visible;
    }

    @Override
    public void run() {
        KisShieldView.applyAlpha(view, alpha, visible);
    }
}
