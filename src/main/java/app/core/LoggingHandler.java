package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;

@Keep
public class LoggingHandler extends Handler {
    public LoggingHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);
        }
        catch(Exception e) {
            AdLogger.getLoaderFactory().reportError(e, false);
            throw e;
        }
    }
}
