/*
 * Sets a view's visibility once an animation ends, so that a fade-out finishes before the view is
 * hidden.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    final View view;
    /**
     * ViewUtils2 passes GONE or INVISIBLE here.
     */
    final int targetVisibility;

    VisibilityAnimatorListener(View view, int targetVisibility) {
        this.view = view;
        this.targetVisibility = targetVisibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(targetVisibility);
    }

}
