/*
 * Factory for the client API: buildClient creates a WearableClient from the context, looper,
 * client settings, connection options and callbacks, and apiOptions is not passed to the client.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

final class WearableClientFactory extends ApiClientKey.ClientFactory<WearableClient, WearableApis.ApiOptions>
{

    @Override
    public WearableClient buildClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, WearableApis.ApiOptions apiOptions, AbstractDelegate.ClientSettings clientSettings, AbstractDelegate.ConnectionOptions connectionOptions)
    {
        if (apiOptions == null)
        {
            new WearableApis.ApiOptions(new WearableApis.ApiOptions.Builder());
        }
        return new WearableClient(context, looper, clientSettings, connectionOptions, connectionCallbacks);
    }
}
