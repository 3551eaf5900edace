package com.dorrarex.components.views.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.core.DisplayUtils;
import app.core.SavedStateCreator;
import app.core.SideBarAttributes;
import app.core.SideBarStateRunnable;
import app.core.SlideController;

/**
 * Holds a title view and a sliding view that opens from one edge over it. Closed, the sliding
 * view shows only its ledge; toggle() slides it open or closed. While it slides, a snapshot of it
 * is drawn in its place.
 */
public class SideBarLayout extends FrameLayout implements OnSlideListener {

    public enum SlidingViewState {
        Opened,
        Closed
    }

    /** Keeps whether the sliding view was open. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        final boolean opened;

        SavedState(Parcelable superState, boolean opened) {
            super(superState);
            this.opened = opened;
        }

        public SavedState(Parcel source) {
            super(source);
            this.opened = source.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(opened ? 1 : 0);
        }
    }

    private final SideBarAttributes attributes;
    private SlideController slideController;
    private View slidingView;
    private SlidingViewState slidingViewState = SlidingViewState.Closed;
    private OnSlideListener slideListener;
    private Bitmap snapshot;
    private boolean sliding;
    private boolean alwaysClosed;
    private int ledge;

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = SideBarAttributes.obtain(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slidingView = findViewById(attributes.getContentResId());
        slideController = new SlideController(this, attributes, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRange();
    }

    private void updateRange() {
        int full = isVertical() ? slidingView.getMeasuredHeight() : slidingView.getMeasuredWidth();
        int closed = Math.min(ledge, full);
        slideController.setRange(closed, Math.max(closed, full), true);
        if (slidingViewState == SlidingViewState.Opened) {
            slideController.jumpToMax();
        }
        applyOffset();
    }

    private boolean isVertical() {
        SideBarSlidingViewPosition position = attributes.getPosition();
        return position == SideBarSlidingViewPosition.Top || position == SideBarSlidingViewPosition.Bottom;
    }

    /** Moves the sliding view so that the part the slider has opened shows. */
    private void applyOffset() {
        int full = isVertical() ? slidingView.getMeasuredHeight() : slidingView.getMeasuredWidth();
        int hidden = full - slideController.getPosition();
        switch (attributes.getPosition()) {
            case Bottom:
                slidingView.setTranslationY(hidden);
                break;
            case Top:
                slidingView.setTranslationY(-hidden);
                break;
            case Right:
                slidingView.setTranslationX(hidden);
                break;
            default:
                slidingView.setTranslationX(-hidden);
                break;
        }
    }

    /** How much of the sliding view shows while it is closed, in pixels. */
    public void setSlidingViewLedge(int ledge) {
        this.ledge = ledge;
        if (slidingView.getMeasuredHeight() > 0) {
            updateRange();
        }
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }

    public void setAlwaysClosed(boolean alwaysClosed) {
        this.alwaysClosed = alwaysClosed;
        if (alwaysClosed && isOpened()) {
            slideController.jumpToMin();
            slidingViewState = SlidingViewState.Closed;
            applyOffset();
        }
    }

    public boolean isOpened() {
        return slidingViewState == SlidingViewState.Opened;
    }

    /** Slides the view open, or closed when it is open. */
    public void toggle() {
        if (alwaysClosed || sliding) {
            return;
        }
        snapshot = DisplayUtils.createBitmap(slidingView.getWidth(), slidingView.getHeight(), Bitmap.Config.ARGB_8888);
        slidingView.draw(new Canvas(snapshot));
        sliding = true;
        startAnimation(isOpened() ? slideController.createCloseAnimation() : slideController.createOpenAnimation());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (sliding) {
            applyOffset();
        }
        super.dispatchDraw(canvas);
    }

    /** While sliding, the snapshot taken when the slide began is drawn instead of the view. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (sliding && child == slidingView && snapshot != null && !snapshot.isRecycled()) {
            canvas.drawBitmap(snapshot, child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY(), null);
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onSlideOffsetChanged(int offsetPx, boolean overSlide) {
        if (slideListener != null) {
            slideListener.onSlideOffsetChanged(offsetPx, overSlide);
        }
    }

    @Override
    public void onSlideStateChanged(boolean disabled) {
        if (slideListener != null) {
            slideListener.onSlideStateChanged(disabled);
        }
    }

    /** The slide ended: the new state is taken on the next frame. */
    @Override
    public void onSlideEnabledChanged(boolean enable) {
        sliding = false;
        applyOffset();
        post(new SideBarStateRunnable(this, enable));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), isOpened());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        slidingViewState = saved.opened ? SlidingViewState.Opened : SlidingViewState.Closed;
    }

    public static void setSlidingViewState(SideBarLayout layout, SlidingViewState state) {
        layout.slidingViewState = state;
    }

    public static SlideController getSlideController(SideBarLayout layout) {
        return layout.slideController;
    }

    public static View getSlidingView(SideBarLayout layout) {
        return layout.slidingView;
    }

    public static Bitmap getSnapshot(SideBarLayout layout) {
        return layout.snapshot;
    }

    public static OnSlideListener getSlideListener(SideBarLayout layout) {
        return layout.slideListener;
    }
}
