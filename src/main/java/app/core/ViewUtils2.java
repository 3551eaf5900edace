/*
 * Static view helpers. They fade a view out over 200 ms and then set it GONE or INVISIBLE, fade a
 * hidden view in from transparent, and set the status bar colour on API 21 and later.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class ViewUtils2 {

    public static void setGone(View view) {
        fadeToVisibility(view, View.GONE);
    }

    public static void fadeIn(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        int duration = 200;

        // Alpha is reset so the fade starts transparent. Clearing the listener keeps one left on
        // the view's shared animator by fadeToVisibility from hiding the view when this fade ends.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(null);
    }

    public static void setInvisible(View view) {
        fadeToVisibility(view, View.INVISIBLE);
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    private static void fadeToVisibility(View view, int visibility) {
        // A view already at the target visibility is left alone. Otherwise it fades out, and the
        // visibility is applied only when the animation ends.
        if (view.getVisibility() == visibility) {
            return;
        }

        view.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new VisibilityAnimatorListener(view, visibility));
    }

}
