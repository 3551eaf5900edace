/*
 * One-shot pre-draw hook that refreshes the shared-element targets of a fragment transition just
 * before the next frame. It unregisters itself first. Only when a transition object exists does it
 * remove the old shared views, look up fresh ones by name for the incoming fragment, update the
 * transition info and then configure the transitions. It returns true, so the frame draws.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

class FragmentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FragmentTransition transition;
    final View view;
    final ArrayList sharedElements;
    final FragmentTransition.TransitionInfo info;
    final Fragment inFragment;
    final Fragment outFragment;
    final boolean pop;
    final Object transitionObject;

    FragmentPreDrawListener(FragmentTransition transition,
                            View view, Object transitionObject, ArrayList sharedElements,
                            FragmentTransition.TransitionInfo info, boolean pop, Fragment inFragment, Fragment outFragment) {
        this.transition = transition;
        this.view = view;
        this.transitionObject = transitionObject;
        this.sharedElements = sharedElements;
        this.info = info;
        this.pop = pop;
        this.inFragment = inFragment;
        this.outFragment = outFragment;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before any work, so the refresh runs at most once per registration.
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        if (transitionObject != null) {
            // The old targets leave the transition before the list is cleared, because the same
            // list is then passed to setSharedElementTargets.
            TransitionUtils.removeTargets(transitionObject, sharedElements);
            sharedElements.clear();

            final SimpleArrayMap<String, View> namedViews =
                    FragmentTransition.getSharedElements(transition, info, pop, inFragment);

            TransitionUtils.setSharedElementTargets(transitionObject, info.targetView, namedViews, sharedElements);

            FragmentTransition.updateSharedElements(transition, namedViews, info);

            // Runs last, after both the targets and info have been updated from namedViews.
            FragmentTransition.configureTransitions(transition, info, inFragment, outFragment, pop, namedViews);
        }

        return true;
    }
}
