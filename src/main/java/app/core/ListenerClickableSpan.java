/*
 * ClickableSpan that forwards each click to the listener given at construction, and ignores clicks
 * when that listener is null.
 */
package app.core;

import android.text.style.ClickableSpan;
import android.view.View;

final class ListenerClickableSpan extends ClickableSpan {
    final View.OnClickListener listener;

    ListenerClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (this.listener != null) {
            listener.onClick(widget);
        }
    }
}
