/*
 * Sets or clears the listener on a view's property animator, wrapping a non-null ViewStateListener
 * together with the view in a ViewAnimatorListener.
 */
package app.core;

import android.view.View;

class ViewAnimationHelper
{

    public static void setAnimationListener(View view, ViewStateListener viewstatelistener)
    {
        if (viewstatelistener != null)
        {
            view.animate().setListener(new ViewAnimatorListener(viewstatelistener, view));
            return;
        } else
        {
            view.animate().setListener(null);
            return;
        }
    }
}
