/*
 * Client factory that ignores its options. On each call it builds a SignInClient with
 * ClientConfig.DEFAULT, the false flag and a new single-thread executor.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executors;

final class PlainClientBuilder extends ApiClientKey.ClientFactory
{
    public SignInClient buildClient(final Context ctx, final Looper l,
                                    final ConnectionCallbacks r,
                                    final ApiClientKey.Options.Key options,
                                    final AbstractDelegate.ClientSettings observer, final AbstractDelegate.ConnectionOptions callback)
    {
        return new SignInClient(ctx, l, false, r, ClientConfig.DEFAULT, observer, callback, Executors.newSingleThreadExecutor());
    }

    @Override
    public ApiClientKey.AnyClient buildClient(Context ctx, Looper looper, ConnectionCallbacks request, Object options, AbstractDelegate.ClientSettings observer, AbstractDelegate.ConnectionOptions callback)
    {
        // Casts the untyped options. A non-null value of another type throws ClassCastException,
        // while null passes through and is then ignored.
        return buildClient(ctx, looper, request, (ApiClientKey.Options.Key) options, observer, callback);
    }
}
