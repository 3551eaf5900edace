/*
 * A sticky background service that does no work of its own. When it is destroyed without an
 * explicit stop, it schedules a restart broadcast through AlarmReceiver two seconds later, and
 * that broadcast starts the service again. The static start and stop methods set a shared flag
 * that tells onDestroy which case applies.
 */
package com.norsavia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * <p>Main SDK service class.<br/>
 */
@NotObfuscated
public class SdkService extends Service
{
    /**
     * True only after stop(), so onDestroy skips the restart; start() clears it.
     */
    private static volatile boolean sStopRequested = false;

    private static Intent createServiceIntent( Context context )
    {
        return new Intent( context, SdkService.class );
    }

    public static void start( Context context )
    {
        sStopRequested = false;
        context.startService( createServiceIntent( context ) );
    }

    public static void stop( Context context )
    {
        context.stopService( createServiceIntent( context ) );
        sStopRequested = true;
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Example: a destroy at time T schedules the restart broadcast for T+2000 ms.
        if( !sStopRequested )
        {
            Intent startSdkService = AlarmReceiver.getRestartServiceIntent( this );
            AlarmReceiver.scheduleBroadcast( this,
                System.currentTimeMillis() + ( 2 * DateUtils.SECOND_IN_MILLIS ),
                startSdkService );
        }
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // START_STICKY asks the system to recreate the service after it kills it.
        return Service.START_STICKY;
    }

}
