package app.core;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves focus to the back button on D-pad left. Other keys return false so default handling still
 * runs.
 */
class BackKeyListener implements View.OnKeyListener {
    
    final FolderSelectFragment f;
    final View backView;
    
    BackKeyListener(FolderSelectFragment f, View backView) {
        this.f = f;
        this.backView = backView;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            backView.requestFocus();
            handled = true;
            break;
        }
        
        return handled;
    }
}
