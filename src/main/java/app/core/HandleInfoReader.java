package app.core;

import com.norsavia.remoting.protocol.WrongCastException;

import java.nio.ByteBuffer;

public class HandleInfoReader extends AbstractValueReader {
    public HandleInfoReader(ByteBuffer buffer) {
        super(buffer);
    }

    /**
     * Reads the same layout HandleInfoWriter writes: an optional type int, a variant int, the id,
     * then the owned flag, using the buffer's byte order.
     */
    @Override
    protected HandleInfo readNested(boolean keepType) {
        // type
        if (keepType) {
            int type = buffer.getInt();
            if (type != 9)
                throw new WrongCastException();
        }

        // variant
        int variant = buffer.getInt();
        // Any other variant is rejected before the id is read.
        if (variant != 8)
            throw new WrongCastException();

        // id
        int id = buffer.getInt();

        // owned
        boolean owned = buffer.getInt() != 0;

        // Any nonzero int counts as owned.
        return new HandleInfo(id, owned);
    }
}
