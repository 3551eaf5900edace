/*
 * Activity that reports itself to ForegroundMonitor on every resume and releases it on pause when
 * isReady returns true, as it does here by default. setContentView also clears translucent
 * navigation after the content is set.
 */
package app.core;

import android.view.Window;
import android.view.WindowManager;

public class MonitoredActivity extends StateRestoreActivity implements ReadyCheck {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onPause() {
        if (isReady()) {
            ForegroundMonitor.release();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        ForegroundMonitor.onActivityState(this);

        super.onResume();
    }

    @Override
    public boolean isReady() {
        // Default implementation
        return true;
    }
}
