/*
 * Creates platform View.AccessibilityDelegate instances and forwards calls to them, while handing
 * them to callers only as Object so callers never name the platform type. Each static method
 * ending in 3 casts its delegate argument back to View.AccessibilityDelegate and calls the
 * matching platform method. Passing any object that is not such a delegate fails with
 * ClassCastException.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityDelegateCompat {
    /**
     * Callback set that a custom delegate implements. Its methods mirror the platform delegate
     * callbacks, with the node info passed untyped as Object.
     */
    public interface AccessibilityDelegateBridge {
        boolean dispatchPopulateAccessibilityEvent2(View view, AccessibilityEvent event);
        void onInitializeAccessibilityEvent2(View view, AccessibilityEvent event);
        void onInitializeAccessibilityNodeInfo2(View view, Object info);
        void onPopulateAccessibilityEvent2(View view, AccessibilityEvent event);
        boolean onRequestSendAccessibilityEvent2(ViewGroup viewGroup, View view, AccessibilityEvent event);
        void sendAccessibilityEvent2(View view, int eventType);
        void sendAccessibilityEventUnchecked2(View view, AccessibilityEvent event);
    }

    public static Object newDelegate() {
        return new View.AccessibilityDelegate();
    }

    /**
     * Builds an AccessibilityDelegateWrapper around the given bridge and returns it untyped, like
     * newDelegate.
     */
    public static Object newDelegateBridge(AccessibilityDelegateBridge bridge) {
        return new AccessibilityDelegateWrapper(bridge);
    }

    public static boolean dispatchPopulateAccessibilityEvent3(Object delegate, View host,
            AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
    }

    public static void onInitializeAccessibilityEvent3(Object delegate, View host,
            AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
    }

    /**
     * The info argument must be an AccessibilityNodeInfo, because it is cast before forwarding.
     */
    public static void onInitializeAccessibilityNodeInfo3(Object delegate, View host, Object info) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host,
            (AccessibilityNodeInfo) info);
    }

    public static void onPopulateAccessibilityEvent3(Object delegate, View host,
            AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
    }

    public static boolean onRequestSendAccessibilityEvent3(Object delegate,
            ViewGroup viewGroup, View child, AccessibilityEvent event) {
        // The result comes straight from the platform delegate, which decides whether the child's
        // event may be sent on up the hierarchy.
        return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(
            viewGroup, child, event);
    }

    public static void sendAccessibilityEvent3(Object delegate, View host, int eventType) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
    }

    public static void sendAccessibilityEventUnchecked3(Object delegate, View host,
            AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
    }
}
