/*
 * A ScrollView that reports each scroll offset change to at most one registered listener, passing
 * itself with the new and old offsets.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    public interface OnScrollChangedListener {
        void onScrollChanged2(View scrollView, int x, int y, int oldLeft, int oldTop);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldLeft, int oldTop) {
        // The ScrollView handling runs first; with no listener set, only that handling happens.
        super.onScrollChanged(x, y, oldLeft, oldTop);

        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, x, y, oldLeft, oldTop);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        scrollListener = listener;
    }
}
