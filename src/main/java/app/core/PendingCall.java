/*
 * Represents one outgoing call on a remote handle, filled in with MessageWriter's write methods
 * and then sent either one-way by flush or as a blocking request by postTask. A blocking request
 * registers itself with the StreamSink under its frame id. The receiving thread hands the reply
 * back through write, and for id-2 replies through reset as well, before waking the caller.
 * postTask then wraps the reply in a status prefix for a HandleInfoReader.
 */
package app.core;

import com.norsavia.remoting.IllegalCallException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PendingCall extends MessageWriter {
    private StreamSource transport = null;
    /**
     * Sequence number of the request; size returns it, so StreamSink files this call under the
     * same key that the reply header carries.
     */
    private int frameId;
    private ByteBuffer replyBuffer;
    private HandleInfo callId;
    private int ownerThreadId = 0;
    /**
     * Set by reset; it turns the status word in postTask's reply prefix from 1 to 0.
     */
    private boolean failed = false;

    public PendingCall(StreamSink connection, HandleInfo handleInfo, StreamSource transport, int sequence) {
        super(connection);
        this.connection = connection;
        this.transport = transport;
        callId = handleInfo;
        frameId = sequence;
    }

    private static void failReentrantCall() {
        throw new IllegalCallException();
    }

    private byte[] buildRequestFrame() {
        Protocol2.MessageHeader header = new Protocol2.MessageHeader(frameId, 0, callId.handleId, callId.owned);
        builder.setEncoder(header);
        byte[] bytes = builder.toBytes();
        return bytes;
    }

    @Override
    public void reset() {
        failed = true;
    }

    @Override
    public synchronized void flush() {
        // Sequence 0 marks a request that expects no answer: StreamSink.forwardToHandler replies
        // only for nonzero sequences.
        frameId = 0;
        transport.send(buildRequestFrame());
    }

    @Override
    public synchronized ScanResult2 getChannel() {
        return postTask((Runnable) null);
    }

    @Override
    public synchronized ScanResult2 postTask(Runnable runnable) {

        long threadId = Thread.currentThread().getId();

        // ownerThreadId starts at 0 and is compared with the caller's thread id; a match throws
        // IllegalCallException.
        if (threadId == ownerThreadId) {
            failReentrantCall();
        }

        byte[] bytes = buildRequestFrame();

        HandleInfoReader hir = null;

        // Cleared so that a wake-up with no reply delivered, such as one from shutdown, returns
        // null.
        replyBuffer = null;

        connection.sendAndWait(PendingCall.this, bytes, runnable);

        if (replyBuffer != null) {

            // The prefix is three little-endian ints, 0, 4 and the status word, making 12 bytes
            // before the reply; a successful call starts 00000000 04000000 01000000.
            ByteBuffer tempBuffer = ByteBuffer.allocate(12 + replyBuffer.remaining());

            tempBuffer.order(ByteOrder.LITTLE_ENDIAN);

            tempBuffer.putInt(0);

            tempBuffer.putInt(4);

            int isOk = (!failed ? 1 : 0);

            tempBuffer.putInt(isOk);

            tempBuffer.put(replyBuffer);

            ((Buffer) tempBuffer).rewind();

            hir = new HandleInfoReader(tempBuffer);
        }

        return hir;
    }

    @Override
    public void write(ByteBuffer buffer) {
        replyBuffer = buffer;
    }

    @Override
    public int size() {
        return frameId;
    }
}
