/*
 * Receives the server errors that CommandSyncTask and RequestProcessor2 pass on instead of
 * handling them.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.ServerErrorException;

public interface ServerErrorListener {
    void onServerError(ServerErrorException exception);
}
