package app.core;

import android.content.Context;

import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

@SuppressWarnings("unchecked")
public final class SettingsHolder2<T extends GeneralSettingsStorage> implements ServiceState {

    private final ServiceStateStorage storage;
    private T settings;
    private Context context;

    public SettingsHolder2(final ServiceStateStorage storage) {
        this.storage = storage;
    }

    @Override
    public void load(final InputStream in) throws IOException {
        // Cleared first so a null stream or an unknown class leaves settings null, and getOrCreate
        // then builds a fresh instance.
        settings = null;
        if (in == null) return;
        final ObjectInputStream oin = new ObjectInputStream(in);
        try {
            settings =  (T) oin.readObject();
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }
        oin.close();
    }

    @Override
    public void save(final OutputStream out) throws IOException {
        final ObjectOutputStream objOut = new ObjectOutputStream(out);
        objOut.writeObject(settings);
        objOut.flush();

        // Only file streams expose a descriptor to sync; any other stream is written without it.
        if (out instanceof FileOutputStream) {
            FileOutputStream fos = (FileOutputStream) out;
            fos.getFD().sync();
        }

        objOut.close();
    }

    /**
     * An empty store shows up as EOFException and is normal. If nothing loaded, T needs a Context
     * and ServiceStateStorage constructor, which may be private; if that fails, null is returned.
     */
    public T getOrCreate(final Context context, final Class<T> clazz) {
        this.context = context;
        try {
            storage.read(this);
        } catch (final EOFException e) {
        } catch (final IOException e) {
            e.printStackTrace();
        }


        if (settings == null) {
            Constructor<T> constructor = null;
            try {

                constructor = clazz.getDeclaredConstructor(Context.class, ServiceStateStorage.class);
                constructor.setAccessible(true);
                settings = constructor.newInstance(this.context, storage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // A loaded object gets the current context and storage through init.
            settings.init(this.context, storage);
        }
        return settings;
    }

    public void setSettings(final T settings) throws IOException {
        // Replaced before writing, so a failed write still leaves the new value in memory.
        this.settings = settings;
        storage.write(this);
    }
}
