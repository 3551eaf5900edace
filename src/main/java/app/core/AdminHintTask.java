package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the device admin activation hint.
 */
final class AdminHintTask implements Runnable {
    final Context context;

    AdminHintTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.context.getApplicationContext(), com.evvania.hero.R.string.str_hint_activate_device_admin, 1).show();
    }
}
