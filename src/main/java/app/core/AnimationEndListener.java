/*
 * When an animation ends, sets the AnimatedView's alpha to 1 if expanding or 0 otherwise, then
 * clears its current animation.
 */
package app.core;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final boolean expanding;
    final AnimatedView owner;

    AnimationEndListener(AnimatedView animatedView, boolean expanding) {
        this.owner = animatedView;
        this.expanding = expanding;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An animation that has since been replaced is ignored, so it can't reset the newer
        // animation's alpha.
        if (owner.currentAnimation == animation) {
            AnimatedView.applyAlpha(owner, this.expanding ? 1.0f : 0.0f);
            owner.currentAnimation = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
