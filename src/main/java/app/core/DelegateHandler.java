/*
 * Adapts a LicenseBase into a MessageSource of type 1 that never reports cancellation, accepts no
 * handlers and ignores reset; only close acts.
 */
package app.core;

import android.os.Handler;

public class DelegateHandler implements MessageSource {

    private LicenseBase delegate;
    
    public DelegateHandler(LicenseBase delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public int getType() {
        return 1;
    }
    
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean registerHandler(Handler handler) {
        return false;
    }
    
    @Override
    public void reset() {
        // Do nothing.
    }
    
    @Override
    public int close() {
        // Returns -1 when no delegate was given; otherwise it starts the delegate and returns 0.
        int result = -1;
        if (delegate != null) {
            result = 0;
            delegate.start();
        }
        return result;
    }

}
