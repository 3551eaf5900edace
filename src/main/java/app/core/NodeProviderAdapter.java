package app.core;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Wraps a compat callback as a platform provider; every call is forwarded unchanged.
 */
final class NodeProviderAdapter extends AccessibilityNodeProvider {
    final NodeProviderCompat.Callback callback;

    NodeProviderAdapter(NodeProviderCompat.Callback callback) {
        this.callback = callback;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // The callback returns plain objects; they must be platform node info or list types, or
        // these casts throw.
        return (AccessibilityNodeInfo) this.callback.createNodeInfo(virtualViewId);
    }

    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return (List) this.callback.findNodesByText(text, virtualViewId);
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return this.callback.performAction(virtualViewId, action, arguments);
    }
}
