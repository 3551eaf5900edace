package app.core;

import android.app.Activity;

@Deprecated
public interface ActivityCallback extends OnActionListener {
    void onAction(RequestListener listener, Activity activity, String key, String value, AdSize2 size, AdTargetingInfo targeting, Object extras);
}
