package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Shown while the phone beeps for a watch's "find my phone": its button stops the beep. It closes
 * itself when the beep stops in another way.
 */
public class StopBeepActivity extends Activity {
    static final String ACTION_BEEP_STOPPED = "com.evvania.hero.BEEP_STOPPED";

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void launch() {
        Context context = KMSApplication.getInstance();
        context.startActivity(new Intent(context, StopBeepActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void sendStopBroadcast() {
        LocalBroadcastManager.getInstance(KMSApplication.getInstance()).sendBroadcast(new Intent(ACTION_BEEP_STOPPED));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_beep_activity);
        findViewById(R.id.stop_beep_button).setOnClickListener(view -> BeepAlarm.getInstance().stop());
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter(ACTION_BEEP_STOPPED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }
}
