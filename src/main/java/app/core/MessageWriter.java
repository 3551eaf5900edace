/*
 * Gives Transport implementations a shared value encoder. Every typed write is passed straight to
 * a HandleInfoWriter created over the same StreamSink, so the values build up there until a
 * subclass such as PendingCall attaches a header and turns them into frame bytes. Subclasses
 * supply the remaining Transport methods.
 */
package app.core;

import java.util.Vector;

public abstract class MessageWriter implements Transport {

    protected StreamSink connection;

    protected HandleInfoWriter builder;

    public MessageWriter(StreamSink streamSink) {
        connection = streamSink;
        builder = new HandleInfoWriter(streamSink);
    }

    @Override
    public void writeInt(int v) {
        builder.writeInt(v);
    }

    @Override
    public void writeLong(long v) {
        builder.writeLong(v);
    }

    @Override
    public void writeString(String v) {
        builder.writeString(v);
    }

    @Override
    public void writeVector(Vector<?> v) {
        builder.writeVector(v);
    }

    @Override
    public void writeValue(ObjectList v) {
        builder.writeValue(v);
    }

    @Override
    public void writeHandle(Cancelable handle) {
        builder.writeHandle(handle);
    }

    @Override
    public void writeBoolean(boolean v) {
        builder.writeBoolean(v);
    }
}
