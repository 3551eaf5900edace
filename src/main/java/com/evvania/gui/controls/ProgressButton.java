package com.evvania.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The licence screen's action button. It tells its observer when its size changes, as it does
 * when its text is switched to a longer or shorter action.
 */
public class ProgressButton extends Button {

    /** Told after the button has been laid out at a new size. */
    public interface SizeChangeedObserver {
        void onSizeChanged();
    }

    private SizeChangeedObserver sizeChangeObserver;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangeObserver(SizeChangeedObserver observer) {
        this.sizeChangeObserver = observer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeObserver != null) {
            sizeChangeObserver.onSizeChanged();
        }
    }
}
