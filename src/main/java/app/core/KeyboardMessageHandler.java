package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.norsavia.secureinput.widget.KeyboardView;

/**
 * The no-argument Handler constructor binds to the creating thread's Looper. Message codes are 1
 * (offset from arg1), 2 (hide), 3 (repeat) and 4 (touch event in obj). Other codes are ignored.
 */
public class KeyboardMessageHandler extends Handler {

    final KeyboardView keyboardView;

    public KeyboardMessageHandler( KeyboardView keyboardView ) {
        super();

        this.keyboardView = keyboardView;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 2:
            {
                // INVISIBLE keeps the container's layout space.
                KeyboardView.getContainer( keyboardView ).setVisibility(View.INVISIBLE);
                break;
            }
            case 3:
            {
                if (KeyboardView.isRepeating( keyboardView )) {
                    // Reschedules itself every 50 ms until isRepeating turns false.
                    sendMessageDelayed(Message.obtain(this, 3), 50);
                }
                break;
            }
            case 4: {
                KeyboardView.handleTouch( keyboardView, (MotionEvent) msg.obj);
                break;
            }
            case 1: {
                KeyboardView.updateOffset( keyboardView, msg.arg1);
                break;
            }
        }
    }
}
