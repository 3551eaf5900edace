/*
 * Hides the owning IssuesFragment's countSwitcher as INVISIBLE (4), which keeps its layout space,
 * when the animation ends.
 */
package app.core;

import android.view.animation.Animation;

class HideOnAnimationEnd extends AnimationListenerBase {
    final IssuesFragment owner;

    HideOnAnimationEnd(IssuesFragment issuesFragment) {
        this.owner = issuesFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.countSwitcher.setVisibility(4);
    }
}
