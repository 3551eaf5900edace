package app.core;

import android.content.Context;
import android.os.Looper;

final class WearableClientFactory extends ApiClientKey.ClientFactory<Client, WearableApis.ApiOptions>
{

    /**
     * apiOptions is never passed on. Every Client is built only from context, looper, settings,
     * connection options and callbacks.
     */
    @Override
    public Client buildClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, WearableApis.ApiOptions apiOptions, AbstractDelegate.ClientSettings clientSettings, AbstractDelegate.ConnectionOptions connectionOptions)
    {
        if (apiOptions == null)
        {
            new WearableApis.ApiOptions(new WearableApis.ApiOptions.Builder());
        }
        return new Client(context, looper, clientSettings, connectionOptions, connectionCallbacks);
    }
}
