/*
 * Callbacks for a view being attached, detached and laid out.
 */
package app.core;

import android.view.View;

public interface ViewStateListener {
    void onViewAttached(View view);

    void onViewDetached(View view);

    void onViewLaidOut(View view);
}
