/*
 * Animator listener that applies each animated integer value as a color filter on the owner's menu
 * arrow image, so the arrow's tint follows the animation frame by frame.
 */
package app.core;

import android.animation.ValueAnimator;

class TintAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final MainMenuFragment.PrivacyControlsFragment owner;

    TintAnimationListener(MainMenuFragment.PrivacyControlsFragment slideAnimationListener) {
        this.owner = slideAnimationListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.menu.arrowImage.setColorFilter(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }
}
