package app.core;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad left focuses the row container and right focuses its scan button. Other keys fall through
 * to default handling.
 */
class ScanKeyListener implements View.OnKeyListener {
    final FolderSelectFragment f;
    final View scanView;
    final View container;
    
    ScanKeyListener(FolderSelectFragment f, View scanView, View container) {
        this.f = f;
        this.scanView = scanView;
        this.container = container;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        
        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            container.requestFocus();
            handled = true;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            scanView.requestFocus();
            handled = true;
            break;
        }
        
        return handled;
    }
}
