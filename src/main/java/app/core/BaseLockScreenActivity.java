package app.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens shown over a locked device; a lock screen does not close on a touch outside
 * unless it says so.
 */
public abstract class BaseLockScreenActivity extends Activity {

    /**
     * The raw help text of the screen, 0 for none.
     */
    protected abstract int getRawResId();

    public abstract boolean isCancelOnTouchOutside();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(isCancelOnTouchOutside());
    }
}
