package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * One Play-services API: its name, the factory that builds its client and the key under which an
 * AbstractDelegate keeps that client. O is the type of options the API is added with.
 */
public final class ApiClientKey<O extends ApiClientKey.ClassicEntry> {
    private final String name;
    private final ClientFactory<?, O> factory;
    private final ClientKey<?> clientKey;

    public <C extends AnyClient> ApiClientKey(String name, ClientFactory<C, O> factory, ClientKey<C> clientKey) {
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(clientKey);
        this.name = name;
        this.factory = factory;
        this.clientKey = clientKey;
    }

    public String getApiName() {
        return name;
    }

    /** True for every API made here; the tree's APIs all build their clients by a factory. */
    public boolean isFactory() {
        return factory != null;
    }

    public ClientFactory<?, O> getFactory() {
        return factory;
    }

    public ClientBuilder<?, O> getBuilder() {
        throw new IllegalStateException("built by a factory");
    }

    public ClientKey<?> getClientKey() {
        return clientKey;
    }

    /** The options an API is added with. */
    public interface ClassicEntry {

        /** Options that may be left out. */
        interface ClientBuilder extends ClassicEntry {
        }
    }

    public interface Options {

        /** The options of an API that takes none. */
        interface Key extends ClassicEntry {
        }

        /** Options that may be left out. */
        interface Codec extends ClassicEntry {
        }
    }

    /** The client of one API, connected and disconnected with its AbstractDelegate. */
    public interface AnyClient {

        void 難經本義(AbstractDelegate.PulseListener callbacks);

        void 一難();

        boolean isConnected();

        boolean isOffline();

        void resolve(zzp accountAccessor, Set<AccountRecord2> scopes);

        void disconnect(zzp accountAccessor);

        IBinder getBinder();

        void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
    }

    /** Names the client of an API inside an AbstractDelegate. */
    public static final class ClientKey<C extends AnyClient> {
    }

    /** Builds the client of an API. */
    public abstract static class ClientFactory<C extends AnyClient, O> {

        public abstract C buildClient(Context context, Looper looper, ConnectionCallbacks settings, O options,
                AbstractDelegate.ClientSettings clientSettings, AbstractDelegate.ConnectionOptions connectionOptions);

        /** Lower numbers win when several APIs fail at once. */
        public int getPriority() {
            return Integer.MAX_VALUE;
        }
    }

    /** Builds a simple client that is run inside a DelegatingClient. */
    public abstract static class ClientBuilder<C extends ServiceBridge, O> {

        public abstract int getDescriptor();

        public abstract C build(O options);
    }

    /** A client that only names its service and turns the service binder into its interface. */
    public interface ServiceBridge {

        String getStartAction();

        String getDescriptor();

        android.os.IInterface asInterface(IBinder binder);
    }
}
