package app.core;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {
    final AdRequestTask3 listener;
    final AdUrlDispatcher dispatcher;

    ViewTouchListener(AdRequestTask3 listener, AdUrlDispatcher dispatcher) {
        this.listener = listener;
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Switches the dispatcher to raw-only on any touch, before the view sees it.
        this.dispatcher.setRawOnly();
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
