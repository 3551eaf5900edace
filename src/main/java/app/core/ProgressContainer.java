/*
 * FrameLayout that overlays a progress bar on its declared child and uses that child's enabled
 * state as the loading flag. onFinishInflate takes the child, inflates the progress layout and
 * registers a one-shot global layout listener that sizes the bar to the measured width minus a
 * margin. setLoading disables the content and fades the bar in while loading, and hides it when
 * done.
 */
package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evvania.hero.R;

public class ProgressContainer extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private View content;
    private ProgressBar progressBar;
    private int progressMargin;

    public ProgressContainer(Context context) {
        this(context, null);
    }

    public ProgressContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before initViews inflates more children, so index 0 is still the declared child.
        this.content = getChildAt(0);
        initViews();
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the width is set only once, on the first layout pass.
        ColorUtils.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
        ViewGroup.LayoutParams lp = this.progressBar.getLayoutParams();
        // E.g. a measured 400px width with a 32px margin gives a 368px bar.
        lp.width = getMeasuredWidth() - this.progressMargin;
        this.progressBar.setLayoutParams(lp);
    }

    public void setLoading(boolean loading) {
        if (loading != isLoading()) {
            this.content.setEnabled(!loading);
            if (loading) {
                ViewUtils2.fadeIn(this.progressBar);
            } else {
                ViewUtils2.setGone(this.progressBar);
            }
        }
    }

    /**
     * Derived from the content, so disabling the content elsewhere also reads as loading.
     */
    public boolean isLoading() {
        return !this.content.isEnabled();
    }

    public void setProgressTint(int tint) {
        this.progressBar.getIndeterminateDrawable().setColorFilter(ColorUtils.resolveColor(getContext(), tint), PorterDuff.Mode.SRC_IN);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_progress_container, this);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.progressMargin = getResources().getDimensionPixelSize(R.dimen.progress_margin);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
