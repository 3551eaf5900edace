/*
 * Forwards activity events to one optional ActivityCallbacks listener and the back key to one
 * optional Toggleable handler, both set from outside. The listener's onStop2, refreshState,
 * onPrepareUi and onDestroy run on pause, resume, start and stop before the superclass handles
 * each event. Activity results reach the listener after the superclass. selectPanel passes an id
 * to the panel held by the groups fragment's detail fragment.
 */
package app.core;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.hero.R;

public class SettingsActivity2 extends LockAwareActivity {
    private ActivityCallbacks lifecycleListener;

    private Toggleable backHandler;

    @Override
    public void onPause() {
        // Every listener call is guarded by a null check, so with no listener set the activity
        // behaves exactly like its superclass.
        if (lifecycleListener != null){
            lifecycleListener.onStop2();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (lifecycleListener != null){
            lifecycleListener.refreshState();
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        if (lifecycleListener != null) {
            lifecycleListener.onPrepareUi();
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (lifecycleListener != null) {
            lifecycleListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (lifecycleListener != null) {
            lifecycleListener.onVisibilityChanged(hasFocus);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public void setLifecycleListener(ActivityCallbacks listener) {
        this.lifecycleListener = listener;
    }

    public void setBackHandler(final Toggleable handler) {
        backHandler = handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when a handler exists and returns true. Otherwise normal
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && backHandler != null && backHandler.handleBackPressed()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (lifecycleListener != null) {
            lifecycleListener.prepareMenu(menu);
        }

        super.onContextMenuClosed(menu);
    }

    public void selectPanel(int panelID) {
        // The groups fragment is looked up by R.id.titles and cast. If there is no detail fragment
        // or no panel, the id is silently ignored.
        SettingsGroupsFragment fragment = (SettingsGroupsFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
        SettingsDetailFragment detailFragment = fragment.getDetailFragment();
        if (detailFragment != null) {
            SettingsDetailBase panel= detailFragment.getDetail();
            if (panel != null) {
                panel.selectGroup(panelID);
            }
        }
    }
}
