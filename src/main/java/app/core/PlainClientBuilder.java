package app.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executors;

final class PlainClientBuilder extends ApiClientKey.ClientFactory
{
    public SignInClient buildClient(final Context ctx, final Looper l,
                                    final AccountSyncRequest r,
                                    final ApiClientKey.ClassicEntry.ClientFactory options,
                                    final ApiClient.Observer observer, final ApiClient.Callback callback)
    {
        // The options argument is ignored; every client built here uses ClientConfig.DEFAULT and
        // its own single-thread executor.
        return new SignInClient(ctx, l, false, r, ClientConfig.DEFAULT, observer, callback, Executors.newSingleThreadExecutor());
    }

    /**
     * Untyped entry point that forwards to the typed overload. A non-null options object of
     * another type throws ClassCastException, while null passes the cast.
     */
    @Override
    public ApiClientKey.ConnectionOptions buildClient(Context ctx, Looper looper, AccountSyncRequest request, Object options, ApiClient.Observer observer, ApiClient.Callback callback)
    {
        return buildClient(ctx, looper, request, (ApiClientKey.ClassicEntry.ClientFactory) options, observer, callback);
    }
}
