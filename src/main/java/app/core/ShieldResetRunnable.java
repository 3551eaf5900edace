/*
 * Final step of a shield view transition. While the transition is still running, it only redraws
 * the invalidate rectangle. Once it has stopped, it swaps in the next bitmap, clears the handler,
 * paint, frame runnable and frame index, resets any pending progress, frees the mask bitmap, and
 * signals that the animation finished.
 */
package app.core;

import android.graphics.Paint;
import android.os.Handler;

import com.evvania.KisShieldView;

public class ShieldResetRunnable implements Runnable {
    final KisShieldView view;

    public ShieldResetRunnable(KisShieldView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (KisShieldView.isTransitionRunning(view)) {
            view.invalidate(KisShieldView.getInvalidateRect(view));
        } else {
            // The swap happens only when a distinct, unrecycled next bitmap exists; the reference
            // check keeps a bitmap held in both fields from being recycled while in use.
            if (KisShieldView.getNextBitmap(view) != null &&
                    KisShieldView.getBitmap(view) != KisShieldView.getNextBitmap(view) &&
                    !KisShieldView.getNextBitmap(view).isRecycled()) {
                KisShieldView.getBitmap(view).recycle();
                KisShieldView.setBitmap(view, KisShieldView.getNextBitmap(view));
            }

            // Cleared whether or not a swap took place.
            KisShieldView.setNextBitmap(view, null);
            KisShieldView.setHandler(view, (Handler) null);
            KisShieldView.setPaint(view, (Paint) null);
            KisShieldView.setFrameRunnable(view, (Runnable) null);
            KisShieldView.setFrameIndex(view, 0);

            if (KisShieldView.hasPendingProgress(view)) {
                KisShieldView.setPendingState(view, null);
                KisShieldView.setProgressAnimated(view, false);
                KisShieldView.setStartProgress(view, -1.0F);
                KisShieldView.setTargetProgress(view, -1.0F);
            }

            if (KisShieldView.getMaskBitmap(view) != null) {
                KisShieldView.getMaskBitmap(view).recycle();
                KisShieldView.setMaskBitmap(view, null);
            }

            // Runs last, after all transition state has been reset.
            KisShieldView.onAnimationFinished(view);
        }
    }
}
