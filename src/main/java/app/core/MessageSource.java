/*
 * Contract for message sources: type code, cancellation state, handler registration, reset and
 * close.
 */
package app.core;

import android.os.Handler;

public interface MessageSource {
    
    int getType();
    
    boolean isCancelled();
    
    boolean registerHandler(Handler handler);
    
    void reset();

    int close();
}
