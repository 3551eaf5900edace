/*
 * Wraps a scroll-changed listener for a PopupWindow. Each scroll event is passed on only while the
 * popup's anchor is still held. The anchor's WeakReference is read by reflection through the given
 * field.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final Field anchorField;
    final ViewTreeObserver.OnScrollChangedListener delegate;
    final PopupWindow popupWindow;

    PopupScrollListener(Field field, PopupWindow popup, ViewTreeObserver.OnScrollChangedListener listener) {
        this.anchorField = field;
        this.popupWindow = popup;
        this.delegate = listener;
    }

    @Override
    public void onScrollChanged() {
        try {
            // The field must already be accessible, or IllegalAccessException is caught and that
            // scroll event is dropped.
            WeakReference<?> anchor = (WeakReference) this.anchorField.get(this.popupWindow);
            if (anchor != null && anchor.get() != null) {
                this.delegate.onScrollChanged();
            }
        } catch (IllegalAccessException ex) {
        }
    }
}
