/*
 * Window delegate that wraps the window callback so that, while action modes are enabled, primary
 * action modes (type 0) are started through this delegate's wrapped action mode callback. Every
 * other case falls through to the parent wrapper.
 */
package app.core;

import android.content.Context;
import android.view.ActionMode;
import android.view.Window;

class Api23WindowDelegate extends Api14WindowDelegate
{

    Api23WindowDelegate(Context context, Window window, DelegateCallback delegateCallback)
    {
        super(context, window, delegateCallback);
    }

    @Override
    Window.Callback wrapCallback(Window.Callback callback)
    {
        return new CallbackWrapper(callback);
    }

    class CallbackWrapper extends Api14WindowDelegate.CallbackWrapper
    {

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback)
        {
            // The single-argument variant returns null, so no action mode is started through it.
            return null;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i)
        {
            if (Api23WindowDelegate.this.isActionModeEnabled())
            {
                // Type 0 is ActionMode.TYPE_PRIMARY. Floating modes go to the parent wrapper.
                switch (i)
                {
                    case 0:
                        return wrapActionModeCallback(callback);
                    default:
                        break;
                }
            }
            return super.onWindowStartingActionMode(callback, i);
        }

        CallbackWrapper(Window.Callback callback)
        {
            super(callback);
        }
    }

}
