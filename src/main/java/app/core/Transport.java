package app.core;

import java.nio.ByteBuffer;

/**
 * A Visitor that also exposes reset, flush, its current size and raw buffer writes.
 */
public interface Transport extends Visitor {
    void reset();

    void flush();
    
    ScanResult2 getChannel();
    
    ScanResult2 postTask(Runnable task);

	int size();
	
	void write(ByteBuffer val);

    /** The request code goes first into the message, as an int. */
    default void setCode(int code) { writeInt(code); }

    default void addParam(int v) { writeInt(v); }

    default void addParam(String v) { writeString(v); }

    default void addParam(Cancelable v) { writeHandle(v); }
}
