package app.core;

import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.VoiceEvent;

public class LaunchActivityTask implements Runnable {
    final VoiceEvent event;

    public LaunchActivityTask(VoiceEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        // This is the application context, so NEW_TASK (0x10000000) is required to start an
        // activity from it.
        Context context = KMSApplication.appContext;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), TransparentActivity.class.getName());
        intent.addFlags(268435456);
        // Also sets CLEAR_TOP, EXCLUDE_FROM_RECENTS and MULTIPLE_TASK.
        intent.addFlags(67108864);
        intent.addFlags(8388608);
        intent.addFlags(134217728);
        int counter = 0;
        // Starts the activity three times, one second apart, blocking the calling thread for about
        // three seconds.
        while (counter < 3) {
            context.startActivity(intent);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            counter++;
        }
    }
}
