/*
 * Schedules, detects and cancels AlarmManager broadcasts aimed back at this receiver, and handles
 * them when they fire. Each public getter builds an explicit intent whose action names one job.
 * The scheduling methods wrap that intent in a PendingIntent with request code 0, using
 * FLAG_NO_CREATE to look for an existing one and FLAG_UPDATE_CURRENT to create or reuse it. When
 * an alarm fires, onReceive first starts SdkService if it is registered, then runs the job chosen
 * by the action.
 */
package com.norsavia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.BootReceiverRegistrar;
import app.core.HealthcareScheduler;
import app.core.LicenseStubs;
import app.core.ProtectionStarter;
import app.core.SdkEnvironment;
import app.core.ScanScheduler;
import app.core.TelemetryStarter;

@NotObfuscated
public class AlarmReceiver extends BroadcastReceiver
{
    /* String decoding data, declared first so that the static initializers below can use it */
    private final static byte[] DECODER = { 79, 14, -121, -23, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -20, -3, -18, 10, -7, 0, -18, 29, -12, 10, -18, 4, -19, 18, 2, 5, -3, -10, -6, 13, -27, 27, -6, 2, 1, -9, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -20, -3, -18, 10, -7, 0, -18, 29, -12, 10, -18, 4, -19, 22, 2, 3, -12, -9, 11, 4, 1, -18, 12, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -20, -3, -18, 10, -7, 0, -18, 29, -12, 10, -18, 4, -19, 14, 0, -2, -6, 8, 10, -18, 8, -12, -6, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -20, -3, -18, 10, -7, 0, -18, 29, -12, 10, -18, 4, -19, 9, 16, -16, -13, 27, -10, 6, 3, -14, -8, 4, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -20, -3, -18, 10, -7, 0, -18, 29, -12, 10, -18, 4, -19, 19, 4, -11, -16, 11, -2, 18, -20, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -20, -3, -18, 10, -7, 0, -18, 29, -12, 10, -18, 4, -19, 11, 13, -14, -5, 12, 5, -3, -27, 12, 12, -15, -2, 18, -18, -3, -12, 10, -18, 4 };
    private static int gpd = 43;

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * Cancels both the alarm and its PendingIntent. Cancelling the PendingIntent too makes later
     * FLAG_NO_CREATE lookups return null, so isAlarmSet then reports false. If no matching
     * PendingIntent exists, nothing happens.
     */
    public static void cancelSpecificAlarm( Context context, Intent intent )
    {
        final AlarmManager alarmManager =
            (AlarmManager)context.getSystemService( des( 204, gpd & 0xf6, DECODER[19] ) );
        final PendingIntent pending = getBroadcastIntent( context, 0, intent,
            PendingIntent.FLAG_NO_CREATE );
        if( pending != null )
        {
            alarmManager.cancel( pending );
            pending.cancel();
        }
    }

    /**
     * Each getter targets this receiver with its own action, so intents from the same getter match
     * one another and can schedule, detect and cancel the same alarm.
     */
    public static Intent getIntentAlarmHealthcare( Context context )
    {
        return createIntentWithAction( context, des( gpd & 0xf7, DECODER[29], DECODER[5] ) );
    }

    public static Intent getIntentAlarmKfpStat( Context context )
    {
        return createIntentWithAction( context, des( 135, -DECODER[18], DECODER[5] ) );
    }

    public static Intent getIntentAlarmPopularity( Context context )
    {
        return createIntentWithAction( context, des( 68, DECODER[29], DECODER[5] ) );
    }

    public static Intent getIntentAlarmUdsCleanUp( Context context )
    {
        return createIntentWithAction( context, des( 101, DECODER[25], DECODER[5] ) );
    }

    public static Intent getLicenseCheckIntent( Context context )
    {
        return createIntentWithAction( context, des( -DECODER[5], DECODER[10], DECODER[5] ) );
    }

    public static Intent getRestartServiceIntent( Context context )
    {
        return createIntentWithAction( context, des( 166, DECODER[19], DECODER[5] ) );
    }

    /**
     * A matching PendingIntent (request code 0 and an intent equal in action, component and data,
     * with extras ignored) is taken as the sign that the alarm is set.
     */
    public static boolean isAlarmSet( Context context, Intent intent )
    {
        return getBroadcastIntent( context, 0, intent,
            PendingIntent.FLAG_NO_CREATE ) != null;
    }

    /**
     * Repeating alarms are scheduled only while SdkEnvironment reports isBlocked() as true.
     */
    public static boolean isEnabled()
    {
        return SdkEnvironment.getInstance().isBlocked();
    }

    /**
     * Sets a one-shot wake-up alarm at wall-clock time triggerTime. FLAG_UPDATE_CURRENT reuses an
     * existing PendingIntent with the new extras, and set() with the same PendingIntent replaces
     * any alarm already scheduled for it.
     */
    public static void scheduleBroadcast( Context context, long triggerTime, Intent intent )
    {
        PendingIntent pending = getBroadcastIntent( context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT );
        final AlarmManager alarmManager =
            (AlarmManager)context.getSystemService( des( 204, gpd & 0xf6, DECODER[19] ) );
        alarmManager.set( AlarmManager.RTC_WAKEUP, triggerTime, pending );
    }

    public static boolean scheduleRepeatingBroadcast( Context context, long triggerTime,
        long repeatInterval, Intent intent )
    {
        // Returns false without scheduling when repeating alarms are off or an alarm for this
        // intent already exists. A second call, even with a different interval, keeps the first
        // schedule.
        if( !isEnabled() )
        {
            return false;
        }
        if( isAlarmSet( context, intent ) )
        {
            return false;
        }
        PendingIntent pending = getBroadcastIntent( context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT );
        final AlarmManager alarmManager =
            (AlarmManager)context.getSystemService( des( 204, gpd & 0xf6, DECODER[19] ) );
        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval,
            pending );
        return true;
    }

    public static void stopAlarms( Context context )
    {
        final AlarmManager alarmManager =
            (AlarmManager)context.getSystemService( des( 204, gpd & 0xf6, DECODER[19] ) );
        // Cancels each action in ACTION_NAMES that currently has a PendingIntent, rebuilding the
        // intent so that it matches the one used when scheduling.
        for( String action : ACTION_NAMES )
        {
            final Intent intent = createIntentWithAction( context, action );
            final PendingIntent pending =
                getBroadcastIntent( context, 0, intent, PendingIntent.FLAG_NO_CREATE );
            if( pending != null )
            {
                alarmManager.cancel( pending );
                pending.cancel();
            }
        }
    }

    /**
     * Every PendingIntent here uses request code 0, so alarms are told apart only by their
     * intents.
     */
    private static PendingIntent getBroadcastIntent( Context context, int requestCode,
        Intent intent, int flags )
    {
        return PendingIntent.getBroadcast( context, requestCode, intent, flags );
    }

    private static Intent createIntentWithAction( Context context, String action )
    {
        Intent intent = new Intent( context, AlarmReceiver.class );
        intent.setAction( action );
        return intent;
    }

    /**
     * Built from the same des calls as the healthcare, popularity, restart-service, license and
     * clean-up getters. As a static initializer it relies on DECODER and gpd being set earlier in
     * textual order.
     */
    private static final String[] ACTION_NAMES =
    {
        des( gpd & 0xf7, DECODER[29], DECODER[5] ), des( 68, DECODER[29], DECODER[5] ),
        des( 166, DECODER[19], DECODER[5] ), des( -DECODER[5], DECODER[10], DECODER[5] ),
        des( 101, DECODER[25], DECODER[5] )
    };

    @Override
    public void onReceive( Context context, Intent intent )
    {
        final String action = intent.getAction();

        // Whatever the action, every received broadcast first starts SdkService when its
        // registration is recorded.
        if( BootReceiverRegistrar.isSdkServiceRegistered( context ) )
        {
            SdkService.start( context );
        }

        // Actions are compared against the same strings the getters put in their intents; an
        // unmatched or null action does nothing beyond the service start.
        if( des( 68, DECODER[29], DECODER[5] ).equals( action ) )
        {
            ProtectionStarter.shouldSchedule( context );
        }
        else
        if( des( gpd & 0xf7, DECODER[29], DECODER[5] ).equals( action ) )
        {
            HealthcareScheduler.start( context );
        }
        else
        if( des( 166, DECODER[19], DECODER[5] ).equals( action ) )
        {
            // the service is started above
        }
        else
        if( des( -DECODER[5], DECODER[10], DECODER[5] ).equals( action ) )
        {
            LicenseStubs.prepare( context );
        }
        else
        if( des( 101, DECODER[25], DECODER[5] ).equals( action ) )
        {
            ScanScheduler.scheduleScan( context );
        }
        else
        if( des( 135, -DECODER[18], DECODER[5] ).equals( action ) )
        {
            TelemetryStarter.restart( context );
        }
    }

    /* String decoding */
    private static String des(int sa, int sb, int sc)
    {
        // The length and first character come from the arguments. Each later character is the
        // previous one minus the next DECODER byte minus one, and the result is interned so that
        // equal actions share one instance.
        int c = 0;
        int s = sa + 4;
        int len = 39 - sb;
        byte[] t = DECODER;
        int e = 2*sc + 97;
        byte[] r = new byte[len];
        if(t == null)
            e = s + -len - 1;
        for(;;)
        {
            r[c++] = (byte)e;
            s++;
            if(c == len)
                return new String(r, 0).intern();
            e = e + -t[s] - 1;
        }
    }
}
