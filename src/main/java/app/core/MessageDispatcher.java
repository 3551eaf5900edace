/*
 * Base for message sources that fan each sent message out to every registered Android Handler.
 * Each handler gets its own fresh Message, obtained from that handler, so delivery happens on that
 * handler's thread.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

public abstract class MessageDispatcher implements MessageSource {

    private Set<Handler> handlers;

    public MessageDispatcher() {
        handlers = new HashSet<>();
    }
    
    @Override
    public boolean registerHandler(Handler handler) {
        // Null handlers are skipped and duplicates collapse in the set; the result is true either
        // way.
        if (handler != null) {
            handlers.add(handler);
        }
        return true;
    }

    public void sendMessage(int code, int arg1, int arg2) {
        for (Handler handler : handlers) {
            Message msg = handler.obtainMessage(code, arg1, arg2);
            msg.sendToTarget();
        }
    }

    public void sendMessageWithObject(int code, int arg1, int arg2, Object obj) {
        for (Handler handler : handlers) {
            Message msg = handler.obtainMessage(code, arg1, arg2, obj);
            msg.sendToTarget();
        }
    }
}
