package app.core;

import android.os.RemoteException;

/**
 * The app index API of Play services: the key an AbstractDelegate is built with, and the lookup of
 * an app's entry that runs through it.
 */
public final class ApiRegistry {
    static final ApiClientKey.ClientKey<ServiceClient> CLIENT_KEY = new ApiClientKey.ClientKey<>();
    public static final ApiClientKey<ApiClientKey.Options.Key> DEFAULT =
            new ApiClientKey<>("AppIndex.API", new ClientFactory(), CLIENT_KEY);
    public static final Lookup service = new Lookup();

    private ApiRegistry() {
    }

    /** Looks an app up in the device's app index. */
    public static final class Lookup {

        Lookup() {
        }

        /** The result fails with the connection's status when the service cannot be reached. */
        public PendingResult<ParcelModels.ParcelPayload> execute(AbstractDelegate delegate,
                final ParcelModels.AccountOptions options) {
            return delegate.execute2(new ApiRequests.Request<ParcelModels.ParcelPayload, ServiceClient>(CLIENT_KEY, delegate) {
                @Override
                protected void doExecute(ServiceClient client) throws RemoteException {
                    client.lookup(this, options);
                }

                @Override
                protected ParcelModels.ParcelPayload createResult(Controller2 status) {
                    return new ParcelModels.ParcelPayload(status, null);
                }
            });
        }
    }
}
