/*
 * Starts SdkService when a broadcast arrives, but only if SdkCore has not finished initializing
 * and the service's registration is recorded.
 */
package com.norsavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.BootReceiverRegistrar;
import app.core.SdkCore;

@PublicAPI
public final class StartReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        // Once initialization is done, broadcasts here do nothing.
        if( !SdkCore.getInstance().isInitDone() )
        {
            if( BootReceiverRegistrar.isSdkServiceRegistered( context ) )
            {
                SdkService.start( context );
            }
        }
    }
}
