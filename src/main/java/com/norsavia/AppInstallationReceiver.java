/*
 * Passes package broadcasts on to PackageEventHandler, dropping one repeat of the same event for
 * the same package. A single receiver instance is registered and unregistered at runtime, with a
 * flag that keeps it from being registered twice. Recent events are keyed by package part and
 * action in a small cache of first-seen times.
 */
package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.concurrent.TimeUnit;

import app.core.BoundedCache;
import app.core.PackageEventHandler;

@NotObfuscated
public class AppInstallationReceiver extends BroadcastReceiver
{
    private static final String TAG = AppInstallationReceiver.class.getSimpleName();
    /**
     * An event counts as a duplicate only if it arrives less than this long after the first event
     * with the same key.
     */
    private static final long DEDUP_TIME_WINDOW_MS = TimeUnit.SECONDS.toMillis( 5 );

    /**
     * The one instance that is registered; unregisterReceiver must get this same object.
     */
    private static final AppInstallationReceiver sInstance = new AppInstallationReceiver();
    private static volatile boolean sRegistered = false;
    /**
     * Maps each event key to the time it was first seen, with capacity 5.
     */
    private static BoundedCache<InstallationKey, Long> sRecentPackageEvents =
        new BoundedCache<InstallationKey, Long>( 5 );

    /**
     * Being synchronized with the sRegistered check means repeated calls register only once.
     * Because the filter has a data scheme, matching intents carry data, which InstallationKey
     * needs.
     */
    public static synchronized void register( Context context )
    {
        if( !sRegistered )
        {
            final IntentFilter intentFilter = new IntentFilter( des( DECODER[14], DECODER[15], DECODER[15] ).intern() );
            intentFilter.addDataScheme( des( DECODER[15], DECODER[14], DECODER[14] ).intern() );
            context.registerReceiver( sInstance, intentFilter );
            sRegistered = true;
        }
    }

    public static synchronized void unregister( Context context )
    {
        if( sRegistered )
        {
            context.unregisterReceiver( sInstance );
            sRegistered = false;
        }
    }

    /**
     * Example: an event at t=0 is stored. The same event at t=3000 removes the entry and is a
     * duplicate, since 3000 < 5000. A third at t=4000 finds no entry, so it is stored and is not a
     * duplicate. A repeat at t=7000 after t=0 also removes the entry but passes through.
     */
    private static boolean isDuplicateEvent( Intent intent )
    {
        final long now = System.currentTimeMillis();

        final InstallationKey key = new InstallationKey( intent );
        final Long lastTime = sRecentPackageEvents.get( key );
        if( lastTime == null )
        {
            sRecentPackageEvents.put( key, now );
            return false;
        }
        sRecentPackageEvents.remove( key );
        return ( now - lastTime < DEDUP_TIME_WINDOW_MS );
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // The duplicate check runs only while the runtime registration is active; otherwise every
        // event reaches PackageEventHandler.
        if( sRegistered && isDuplicateEvent( intent ) )
        {
            return;
        }

        final PackageEventHandler eventHandler = PackageEventHandler.getInstance();
        eventHandler.onPackageEvent( context, intent );
    }

    /*
     * Internal classes
     */
    static class InstallationKey
    {
        private final String mSchemeSpecificPart;
        private final String mAction;

        InstallationKey( Intent intent )
        {
            // Requires the intent's data and action to be non-null; a null value would throw here
            // or in equals and hashCode.
            mSchemeSpecificPart = intent.getData().getEncodedSchemeSpecificPart();
            mAction = intent.getAction();
        }

        @Override
        public boolean equals( Object other )
        {
            if( other instanceof InstallationKey )
            {
                final InstallationKey that = (InstallationKey)other;

                return mSchemeSpecificPart.equals( that.mSchemeSpecificPart )
                    && mAction.equals( that.mAction );
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            // Equal keys give equal products, which keeps hashCode consistent with equals.
            return mSchemeSpecificPart.hashCode() * mAction.hashCode();
        }
    }

    /* String decoding */
    private final static byte[] DECODER = { 38, 6, 122, 22, 10, -7, -13, 5, -11, -3, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 25, -8, -5, -6, -4 };
    private static int gpd = 102;
    private static String des(int sa, int sb, int sc)
    {
        int p = -1;
        int e = 112 - 15*sa;
        int c = 10 - 6*sc;
        byte[] t = DECODER;
        int len = 35 - 28*sb;
        byte[] r = new byte[len];
        int last = len - 1;
        if(t == null)
        {
            e = e + -last - 5;
            c++;
        }
        for(;;)
        {
            p++;
            r[p] = (byte)e;
            if(p == last)
                return new String(r, 0);
            e = e + -t[c] - 5;
            c++;
        }
    }
}
