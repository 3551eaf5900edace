/*
 * ListView that takes the touch stream from its children once a vertical drag passes the touch
 * slop, while feeding every intercepted event to its own onTouchEvent so the list tracks the
 * gesture from the down event.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class InterceptListView extends ListView {
    private boolean mDragged;
    private float mStartY;
    private float mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public InterceptListView(Context context) {
        this(context, null);
    }

    public InterceptListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Action 1 is UP and 3 is CANCEL, so the drag flag resets at the end of each gesture.
        if (action == 3 || action == 1) {
            this.mDragged = false;
        }
        switch (action) {
            case 0:
                this.mDragged = false;
                this.mStartY = ev.getY();
                break;
            case 2:
                // E.g. down at y 100 with a slop of 8: a move to 109 differs by 9 and starts the
                // drag.
                if (!this.mDragged && Math.abs(this.mStartY - ev.getY()) > this.mTouchSlop) {
                    this.mDragged = true;
                    break;
                }
        }
        onTouchEvent(ev);
        return this.mDragged;
    }
}
