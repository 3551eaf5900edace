/*
 * Declares the hooks a host passes on to a component: enabled check, activity and permission
 * results, UI preparation, menu, visibility, touch dispatch and teardown. Only onWizardClose has a
 * default, and that default does nothing.
 */
package app.core;

import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;

public interface ActivityCallbacks {
    boolean isEnabled();

    void onActivityResult(int requestCode, int resultCode, Intent imgReturnedIntent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void refreshState();

    void onPrepareUi();

    void onStop2();

    void prepareMenu(Menu menu);

    void onVisibilityChanged(boolean visibility);

    boolean dispatchTouch(MotionEvent ev);

    void onDestroy();

    /** The wizard is closing; only wizard steps act on it. */
    default void onWizardClose() {
    }
}
