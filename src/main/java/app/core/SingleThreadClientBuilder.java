package app.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Executors;

/**
 * Passes true to SignInClient, where PlainClientBuilder passes false.
 */
final class SingleThreadClientBuilder extends ApiClientKey.ClientFactory<SignInClient, ClientConfig>
{
    /**
     * Builds a client with supplied parameters; a null config falls back to {@link ClientConfig#DEFAULT}.
     *
     * @return A new client with supplied parameters
     */
    @Override
    public SignInClient buildClient(Context ctx, Looper looper, ConnectionCallbacks request, ClientConfig config, AbstractDelegate.ClientSettings observer, AbstractDelegate.ConnectionOptions callback)
    {
        final ClientConfig clientConfig;
        if (config == null)
            clientConfig = ClientConfig.DEFAULT;
        else
            clientConfig = config;
        // Each built client gets its own new single-thread executor, and nothing here shuts it
        // down.
        return new SignInClient(ctx, looper, true, request, clientConfig, observer, callback, Executors.newSingleThreadExecutor());
    }
}
