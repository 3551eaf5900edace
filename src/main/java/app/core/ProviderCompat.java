/*
 * Wraps a Callback, whose three methods work by virtual view id, in a NodeProviderAdapter and
 * returns it typed as Object.
 */
package app.core;

import android.os.Bundle;

import java.util.List;

class ProviderCompat {

    interface Callback {
        Object createNodeInfo(int virtualViewId);
        List<Object> findNodesByText(String text, int virtualViewId);
        boolean performAction(int virtualViewId, int action, Bundle arguments);
    }

    public static Object createProvider(Callback callback) {
        return new NodeProviderAdapter(callback);
    }

}
