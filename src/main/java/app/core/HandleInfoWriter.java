package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HandleInfoWriter extends AbstractValueWriter {

    private StreamSink handles;
    private Protocol2.MessageHeader encoder;

    public HandleInfoWriter(StreamSink handles) {
        this.handles = handles;
    }

    /**
     * Writes four ints (16 bytes) in the order HandleInfoReader expects.
     */
    @Override
    protected void writeObject(ByteBuffer buffer, Cancelable object) {
        // type
        buffer.putInt(9);

        // variant
        buffer.putInt(8);

        // id and ownership
        HandleInfo handleInfo = handles.lookupCallId(object);
        buffer.putInt(handleInfo.handleId);
        buffer.putInt(handleInfo.owned ? 1 : 0);

        // An owned handle is unregistered only after its id and flag are in the buffer.
        if (handleInfo.owned)
            handles.unregisterRemote(object);
    }

    public void setEncoder(Protocol2.MessageHeader header) {
        encoder = header;
    }

    /**
     * setEncoder must be called first; the header gets the body length only, e.g. a 40-byte body
     * gives a 64-byte message.
     */
    @Override
    public byte[] toBytes() {
        byte[] body = super.toBytes();

        // 24 bytes are reserved for the message header
        ByteBuffer message = ByteBuffer
                .allocate(body.length + 24);
        message.order(ByteOrder.LITTLE_ENDIAN);

        encoder.setLength(body.length);
        // The header must be at most 24 bytes, or the later put of the body overflows the buffer.
        message.put(encoder.toBytes());
        message.put(body);

        return message.array();
    }
}
