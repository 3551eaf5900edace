package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A client of one or more Play-services APIs, made by {@link Builder} (ConnectionManager2 is the
 * implementation). onStop connects it, onResume disconnects it and onStart does both in turn;
 * connection progress goes to the ClientSettings and ConnectionOptions listeners.
 */
public abstract class AbstractDelegate {

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract boolean isConnected();

    public abstract int getFlags();

    public abstract Looper getLooper();

    public abstract <A extends ApiClientKey.AnyClient, R extends Result2, T extends ApiRequests.Request<R, A>> T execute2(T request);

    public abstract <C extends ApiClientKey.AnyClient> C getClient(ApiClientKey.ClientKey<C> key);

    public abstract boolean isClientConnected(ApiClientKey<?> api);

    public abstract boolean hasApi(ApiClientKey<?> api);

    public abstract void addClientSettings(ClientSettings callbacks);

    public abstract void removeClientSettings(ClientSettings callbacks);

    public abstract void addConnectionOptions(ConnectionOptions listener);

    public abstract void removeConnectionOptions(ConnectionOptions listener);

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /** Told when the connection is made and when it is lost. */
    public interface ClientSettings {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface ConnectionOptions {

        void onResult(ConnectionData result);
    }

    /**
     * Progress of one client's connection: onFailure reports the service binding, onSuccess the
     * check of the signed-in account. Both carry code 0 when the step went well.
     */
    public interface PulseListener {

        void onFailure(ConnectionData result);

        void onSuccess(ConnectionData result);
    }

    /** Answers the sign-in service's questions about the scopes an account may use. */
    public interface Callbacks {

        boolean resolve(String accountName, String scope);

        Result2 resolve(String accountName, Set<AccountRecord2> scopes);

        /** Whether the scopes are granted, and which of them. */
        interface Result2 {

            boolean getVersion();

            Set<AccountRecord2> getStrict();
        }
    }

    public static final class Builder {
        private final Context context;
        private final Looper looper;
        private final Set<AccountRecord2> scopes = new HashSet<>();
        private final Map<ApiClientKey<?>, ConnectionCallbacks.SyncOptions> optionalApis = new HashMap<>();
        private final Map<ApiClientKey<?>, ApiClientKey.ClassicEntry> apis = new HashMap<>();
        private final ArrayList<ClientSettings> clientSettings = new ArrayList<>();
        private final ArrayList<ConnectionOptions> connectionOptions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
            this.looper = context.getMainLooper();
        }

        /** Adds an API that needs no options; a connection fails when it cannot be had. */
        public Builder setScope(ApiClientKey<? extends ApiClientKey.Options.Key> api) {
            apis.put(api, null);
            return this;
        }

        /**
         * Adds an API that the connection may go without: it fails alone when it cannot be had,
         * and its scopes are asked for with it.
         */
        public Builder addApi(ApiClientKey<?> api, AccountRecord2... apiScopes) {
            apis.put(api, null);
            optionalApis.put(api, new ConnectionCallbacks.SyncOptions(new HashSet<>(Arrays.asList(apiScopes)), true));
            return this;
        }

        ConnectionCallbacks buildSettings() {
            return new ConnectionCallbacks(null, scopes, optionalApis, 0, null, context.getPackageName(),
                    context.getClass().getName(), ClientConfig.DEFAULT);
        }

        public AbstractDelegate build() {
            Preconditions.checkArgument(!apis.isEmpty(), "no API added");
            return new ConnectionManager2(context, looper, buildSettings(), Clock.getInstance(), new SingleThreadClientBuilder(),
                    apis, clientSettings, connectionOptions, -1);
        }
    }
}
