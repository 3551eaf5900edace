/*
 * Supplies the ApiClientKey client-construction step: buildClient passes the context, looper,
 * callbacks, client settings and connection options straight into a new ServiceClient and leaves
 * the key argument unused.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

final class ClientFactory extends ApiClientKey.ClientFactory<ServiceClient, ApiClientKey.Options.Key>
{

    ClientFactory()
    {
    }

    @Override
    public ServiceClient buildClient(Context context, Looper looper, ConnectionCallbacks connectioncallbacks, ApiClientKey.Options.Key key, AbstractDelegate.ClientSettings clientsettings, AbstractDelegate.ConnectionOptions connectionoptions)
    {
        return new ServiceClient(context, looper, connectioncallbacks, clientsettings, connectionoptions);
    }
}
