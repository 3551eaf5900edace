/*
 * Keeps the platform AlarmManager aimed at the earliest pending event. The base class picks that
 * event and passes it, with every pending id, to scheduleWithSystem. That method builds a
 * broadcast PendingIntent for KMSAlarmBroadcastReceiver, cancels any alarm already set for it and
 * sets a new one at the event's time. The AlarmManager is looked up once in the constructor and
 * reused for every call; start does nothing here.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.KMSAlarmBroadcastReceiver;

import java.util.List;

public class AlarmManagerScheduler extends AlarmSchedulerBase {
    private static int seed4 = 53;
    private static final byte[] encodedStrings2 = {72, -22, -18, -96, 11, -3, -15, 11, 1, 5, -21, 1, 10, -12, 16, -6, 5, -17, 4,
            -4, -2, 16, -10, -8, 12, -20, 5, 16, -18, 8, 5, -12, -6, 10, -12, 16, -6, 42, -12, 16, -6, -33, 19, 12, -14,
            5, -3, 12, -83, 84, -6, -13, -4, 18, -16, -70, 86, -23, 17, -84, 77, 0, 4, -85, 66, -3, 12, -12, 1, 6, -8,
            -2, -55, -15, 1, 5};

    private AlarmManager alarmManager;

    @Override
    public void start() {
    }

    public AlarmManagerScheduler(Context context, EventSource eventSource) {
        super(context, eventSource);
        this.eventSource = eventSource;
        byte b = encodedStrings2[14];
        // The lookup reads this.context, which super() has already set, so it must come after the
        // super call.
        this.alarmManager = (AlarmManager) this.context.getSystemService(decodeString(b, b | 12, -encodedStrings2[41]).intern());
    }

    @Override
    protected void scheduleWithSystem(AlarmEvent alarmEvent, List<Integer> scheduledEvents) {
        Intent intent = new Intent(this.context, KMSAlarmBroadcastReceiver.class);
        // The whole id list travels as an Object[] extra, so the receiver gets every pending id,
        // not only the earliest.
        intent.putExtra(decodeString(encodedStrings2[58], -encodedStrings2[8], encodedStrings2[29]).intern(), scheduledEvents.toArray());
        // Every call uses the same receiver target and request code 0, so it yields the same
        // PendingIntent identity; 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, which puts the
        // new extras into the existing intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 134217728);
        try {
            // Cancelling first removes the alarm set by an earlier call; a failure here is only
            // logged, so the new alarm below is still set.
            this.alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            byte b3 = encodedStrings2[9];
            String decodeString = decodeString(b3, b3 | 64, 35).intern();
            byte b4 = encodedStrings2[61];
            Log.e(decodeString, decodeString(b4, b4 | 32, encodedStrings2[61]).intern() + e.toString());
        }
        // With a null event the earlier alarm stays cancelled and no new one is set.
        if (alarmEvent != null) {
            // Type 0 is AlarmManager.RTC_WAKEUP: a wall-clock time in milliseconds that wakes the
            // device.
            this.alarmManager.set(0, alarmEvent.getNextUTCDate().getTime(), pendingIntent);
        }
    }

    // Decodes an obfuscated string from encodedStrings2.
    private static String decodeString(int seed3, int endOffset, int bytesCount) {
        // Builds 38 - bytesCount bytes. The first is seed3 * 2 + 65, and each next adds
        // source[index] + 1 to the one before, reading the table from endOffset + 5 onward; new
        // String(bytes, 0) maps each byte to a char with high byte 0.
        int seed2 = (seed3 * 2) + 65;
        int index = endOffset + 4;
        byte[] source = encodedStrings2;
        int x = 0;
        int length = 38 - bytesCount;
        byte[] decodedBytes = new byte[length];
        int max = length - 1;
        if (source == null) {
            seed2 = max + index + 1;
        }
        while (true) {
            index++;
            decodedBytes[x] = (byte) seed2;
            if (x == max) {
                return new String(decodedBytes, 0);
            }
            byte b = source[index];
            x++;
            seed2 = seed2 + b + 1;
        }
    }
}
