/*
 * Maps progress p to (p - 1)^5 + 1, rising fast and easing into 1, for example 0.5 gives 0.96875.
 */
package app.core;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out interpolator.
 */
public final class QuintOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float progress) {
        progress -= 1.f;
        return progress * progress * progress * progress * progress + 1;
    }
}
