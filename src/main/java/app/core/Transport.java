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
}
