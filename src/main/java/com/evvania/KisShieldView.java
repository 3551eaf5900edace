package com.evvania;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.evvania.hero.R;

import app.core.ShieldDrawRunnable;
import app.core.ShieldResetRunnable;
import app.core.ShieldStateCreator;
import app.core.ShieldStateRunnable;

/**
 * The protection shield of the main screen. A new state cross-fades the shield picture of the old
 * state into the new one; while a scan or update runs, an arc around the shield shows its progress.
 * The runnables in app.core drive the frames through the static accessors below.
 */
public class KisShieldView extends View {
    private static final int TRANSITION_FRAMES = 10;
    private static final int FRAME_MS = 30;

    public enum ShieldState {
        Protected(R.drawable.kis_shield_protected),
        Warning(R.drawable.kis_shield_warning),
        Danger(R.drawable.kis_shield_danger);

        final int imageResId;

        ShieldState(int imageResId) {
            this.imageResId = imageResId;
        }
    }

    public interface OnStateChangesListener {
        void onStateChanged(ShieldState oldState, ShieldState newState);
    }

    /** Keeps the state across re-creation of the view. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new ShieldStateCreator();
        final String state;

        SavedState(Parcelable superState, ShieldState state) {
            super(superState);
            this.state = state == null ? null : state.name();
        }

        public SavedState(Parcel source, ClassLoader loader) {
            super(source);
            this.state = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(state);
        }
    }

    private ShieldState state;
    private OnStateChangesListener listener;
    private Bitmap bitmap;
    private Bitmap nextBitmap;
    private Bitmap maskBitmap;
    private Handler handler;
    private Paint paint;
    private Runnable frameRunnable;
    private int frameIndex;
    private ShieldState pendingState;
    private boolean progressAnimated;
    private float startProgress = -1.0F;
    private float targetProgress = -1.0F;
    private final Rect invalidateRect = new Rect();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KisShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(getResources().getColor(R.color.kis_primary_color));
    }

    public void setOnStateChangesListener(OnStateChangesListener listener) {
        this.listener = listener;
    }

    public ShieldState getShieldState() {
        return state;
    }

    /** Shows the state; may be called from any thread. */
    public void setState(ShieldState newState) {
        post(new ShieldStateRunnable(this, newState));
    }

    /**
     * Shows the progress of a running operation, 0 to 100; a negative value hides the arc. The arc
     * moves to a new value over a few frames.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            startProgress = -1.0F;
            targetProgress = -1.0F;
            progressAnimated = false;
            invalidate();
            return;
        }
        startProgress = startProgress < 0 ? 0 : startProgress;
        targetProgress = progress;
        if (!progressAnimated) {
            progressAnimated = true;
            startAnimation(this);
        }
    }

    public float getProgress() {
        return startProgress;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), state);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        SavedState saved = (SavedState) parcelable;
        super.onRestoreInstanceState(saved.getSuperState());
        if (saved.state != null) {
            setShieldState(this, ShieldState.valueOf(saved.state));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null && frameRunnable != null) {
            handler.removeCallbacks(frameRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        invalidateRect.set(0, 0, getWidth(), getHeight());
        if (bitmap != null) {
            int alpha = nextBitmap == null ? 255 : 255 - frameIndex * 255 / TRANSITION_FRAMES;
            drawCentered(canvas, bitmap, alpha);
        }
        if (nextBitmap != null) {
            drawCentered(canvas, nextBitmap, frameIndex * 255 / TRANSITION_FRAMES);
        }
        if (startProgress >= 0) {
            float inset = arcPaint.getStrokeWidth();
            RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(oval, -90, startProgress * 360 / 100, false, arcPaint);
        }
        // Each drawn frame schedules the next one while a transition or the progress moves.
        if (frameRunnable != null && handler != null) {
            if (nextBitmap != null && frameIndex < TRANSITION_FRAMES) {
                frameIndex++;
            } else if (progressAnimated && startProgress < targetProgress) {
                startProgress = Math.min(targetProgress, startProgress + 5);
            }
            handler.postDelayed(frameRunnable, FRAME_MS);
        }
    }

    private void drawCentered(Canvas canvas, Bitmap image, int alpha) {
        Paint drawPaint = paint != null ? paint : new Paint();
        drawPaint.setAlpha(alpha);
        canvas.drawBitmap(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, drawPaint);
    }

    private Bitmap loadBitmap(ShieldState shieldState) {
        return BitmapFactory.decodeResource(getResources(), shieldState.imageResId);
    }

    public static void setShieldState(KisShieldView view, ShieldState newState) {
        if (newState == view.state) {
            return;
        }
        if (view.nextBitmap != null) {
            // A transition is running; the state is taken up when it ends.
            view.pendingState = newState;
            return;
        }
        ShieldState oldState = view.state;
        view.state = newState;
        if (view.bitmap == null) {
            view.bitmap = view.loadBitmap(newState);
            view.invalidate();
        } else {
            view.nextBitmap = view.loadBitmap(newState);
            view.frameIndex = 0;
            view.paint = new Paint();
            view.handler = new Handler();
            view.frameRunnable = new ShieldResetRunnable(view);
            view.handler.post(view.frameRunnable);
        }
        if (view.listener != null) {
            view.listener.onStateChanged(oldState, newState);
        }
    }

    /** Starts moving the progress arc. */
    public static void startAnimation(KisShieldView view) {
        if (view.frameRunnable == null) {
            view.handler = new Handler();
            view.frameRunnable = new ShieldDrawRunnable(view);
            view.handler.post(view.frameRunnable);
        }
    }

    public static void onAnimationFinished(KisShieldView view) {
        view.handler = null;
        view.frameRunnable = null;
        if (view.pendingState != null) {
            ShieldState next = view.pendingState;
            view.pendingState = null;
            setShieldState(view, next);
        } else if (view.progressAnimated && view.startProgress < view.targetProgress) {
            startAnimation(view);
        }
    }

    public static boolean isTransitionRunning(KisShieldView view) {
        return view.nextBitmap != null && view.frameIndex < TRANSITION_FRAMES;
    }

    public static boolean isAnimationRunning(KisShieldView view) {
        return view.progressAnimated && view.startProgress < view.targetProgress;
    }

    public static Rect getInvalidateRect(KisShieldView view) {
        return view.invalidateRect;
    }

    public static void applyAlpha(KisShieldView view, float alpha, boolean visible) {
        view.setAlpha(alpha);
        view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public static Bitmap getBitmap(KisShieldView view) {
        return view.bitmap;
    }

    public static void setBitmap(KisShieldView view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    public static Bitmap getNextBitmap(KisShieldView view) {
        return view.nextBitmap;
    }

    public static void setNextBitmap(KisShieldView view, Bitmap bitmap) {
        view.nextBitmap = bitmap;
    }

    public static Bitmap getMaskBitmap(KisShieldView view) {
        return view.maskBitmap;
    }

    public static void setMaskBitmap(KisShieldView view, Bitmap bitmap) {
        view.maskBitmap = bitmap;
    }

    public static void setHandler(KisShieldView view, Handler handler) {
        view.handler = handler;
    }

    public static void setPaint(KisShieldView view, Paint paint) {
        view.paint = paint;
    }

    public static void setFrameRunnable(KisShieldView view, Runnable runnable) {
        view.frameRunnable = runnable;
    }

    public static void setFrameIndex(KisShieldView view, int frameIndex) {
        view.frameIndex = frameIndex;
    }

    /** True when the progress arc has reached its target, so it can be cleared. */
    public static boolean hasPendingProgress(KisShieldView view) {
        return view.startProgress >= 0 && view.startProgress >= view.targetProgress;
    }

    public static void setPendingState(KisShieldView view, ShieldState pendingState) {
        view.pendingState = pendingState;
    }

    public static void setProgressAnimated(KisShieldView view, boolean animated) {
        view.progressAnimated = animated;
    }

    public static void setStartProgress(KisShieldView view, float progress) {
        view.startProgress = progress;
    }

    public static void setTargetProgress(KisShieldView view, float progress) {
        view.targetProgress = progress;
    }
}
