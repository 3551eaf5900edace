package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Forwards each bridge callback to the ViewAccessibilityDelegate held in delegate.
 */
class AccessibilityDelegateAdapter implements AccessibilityDelegateCompat.AccessibilityDelegateBridge {
    final ViewAccessibilityDelegate.IceCreamSandwichDelegate listener;
    final ViewAccessibilityDelegate delegate;

    AccessibilityDelegateAdapter(ViewAccessibilityDelegate.IceCreamSandwichDelegate delegate, ViewAccessibilityDelegate view) {
        this.listener = delegate;
        this.delegate = view;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent2(View host, AccessibilityEvent event) {
        // The result comes straight from the delegate, so the delegate decides the outcome.
        return delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent2(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo2(View host, Object info) {
        // The untyped info object is wrapped in Result3 before it reaches the delegate.
        delegate.sendAccessibilityNodeInfo(host, new Result3(info));
    }

    @Override
    public void onPopulateAccessibilityEvent2(View host, AccessibilityEvent event) {
        delegate.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent2(ViewGroup host, View child, AccessibilityEvent event) {
        // Returning the delegate's answer lets it decide whether the child's event goes on up.
        return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent2(View host, int eventType) {
        delegate.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked2(View host, AccessibilityEvent event) {
        delegate.onPopulateAccessibilityEvent(host, event);
    }
}
