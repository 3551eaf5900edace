/*
 * Keeps one long in a ServiceStateStorage. Each load and save builds a fresh LongValueState, which
 * writes the value as an 8-byte DataOutputStream long.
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

class LongStateStore {

    private final ServiceStateStorage storage;

    public LongStateStore(ServiceStateStorage storage) {
        this.storage =storage;
    }

    public long loadValue() {
        // Seeded with 0, so a read that hits EOF or fails yields 0 instead of throwing.
        final LongValueState state = new LongValueState(0L);
        try {
            storage.read(state);
        } catch (EOFException e) {
        } catch (IOException e) {
        }
        return state.getValue();
    }

    public void saveValue(long value) {
        try {
            // A failed write is dropped silently, and the caller gets no signal.
            storage.write(new LongValueState(value));
        } catch (IOException e) {
        }
    }

    static final class LongValueState implements ServiceState {

        private long value;

        public long getValue() {
            return value;
        }

        public LongValueState(long value) {
            this.value = value;
        }

        @Override
        public void load(InputStream stream) throws IOException {
            DataInputStream inputStream = new DataInputStream(stream);
            // readLong needs eight bytes; fewer throw EOFException before the field is assigned,
            // so the prior value stays.
            this.value = inputStream.readLong();
        }

        @Override
        public void save(OutputStream stream) throws IOException {
            DataOutputStream outputStream = new DataOutputStream(stream);
            outputStream.writeLong(value);
        }

    }

}
