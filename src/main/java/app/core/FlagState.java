/*
 * Persists one boolean through a ServiceStateStorage. save writes it as a single DataOutputStream
 * boolean byte, and load reads it back.
 */
package app.core;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FlagState implements ServiceState {

    private boolean flag;

    private final ServiceStateStorage storage;

    public FlagState(ServiceStateStorage storage) {
        this.storage = storage;
    }

    public void setFlag(boolean flag) {
        // The field is set before the write so that save serialises the new value. An IOException
        // is dropped, leaving memory updated while storage may be stale.
        this.flag = flag;
        try {
            storage.write(this);
        } catch (IOException e) {
        }
    }

    public boolean getFlag() {
        try {
            // Every read refreshes from storage. On EOF, such as empty storage, or any other
            // IOException, the last in-memory value is returned, which starts as false.
            storage.read(this);
        } catch (EOFException e) {
        } catch (IOException e) {
        }
        return flag;
    }

    @Override
    public void load(InputStream in) throws IOException {
        DataInputStream inputStream = new DataInputStream(in);
        flag = inputStream.readBoolean();
    }

    @Override
    public void save(OutputStream out) throws IOException {
        DataOutputStream outputStream = new DataOutputStream(out);
        outputStream.writeBoolean(flag);
    }

}
