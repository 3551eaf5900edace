/*
 * EditText that draws a small message line beneath its text, for plain messages and errors.
 * showMessage lays the text out in a StaticLayout and swaps the background for an InsetDrawable
 * cut short by the layout's height, leaving a bottom strip that onDraw fills with the message.
 * onScrollChanged tracks horizontal scrolling so the message stays in place. Each inset wraps the
 * background captured at construction, so repeated messages don't stack insets.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.evvania.hero.R;

public class HintTextView extends EditText {
    private Drawable originalBackground;
    private Rect backgroundPadding;
    private StaticLayout messageLayout;
    private int scrollOffset;

    public HintTextView(Context context) {
        super(context);
        initBackground();
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();
    }

    private void initBackground() {
        if (!isInEditMode()) {
            // A fresh drawable from the constant state keeps the original independent of the inset
            // backgrounds set later.
            this.originalBackground = getBackground().getConstantState().newDrawable();
            this.backgroundPadding = new Rect();
            this.originalBackground.getPadding(this.backgroundPadding);
        }
    }

    public void setMessage(CharSequence text) {
        // Plain messages use the title color and never tint the background or take focus.
        showMessage(text, false, getResources().getColor(R.color.kis_text_title), false);
    }

    public void setError(CharSequence error, boolean isError) {
        showMessage(error, isError, getContext().getResources().getColor(R.color.kis_error), true);
    }

    @Override
    public void setError(CharSequence error) {
        setError(error, true);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        setError(error);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.messageLayout != null) {
            canvas.save();
            // The message is bottom-aligned: y is the view height minus the layout height, and x
            // adds the accumulated scroll so it cancels the canvas's horizontal scroll.
            canvas.translate(this.backgroundPadding.left + this.scrollOffset, getHeight() - this.messageLayout.getHeight());
            this.messageLayout.draw(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Accumulates the change, e.g. scrolling from 0 to 40 and back to 25 leaves an offset of
        // 25.
        this.scrollOffset += horiz - oldHoriz;
    }

    // Lays the message out below the text and shrinks the background to leave room for it.
    private void showMessage(CharSequence charSequence, boolean focusIfShown, int color, boolean tintBackground) {
        // Before the view has a size the message is cleared and nothing is laid out, so calls made
        // before layout show nothing.
        if (getWidth() <= 0 || getHeight() <= 0) {
            this.messageLayout = null;
            return;
        }
        TextPaint textPaint = new TextPaint(1);
        textPaint.setColor(color);
        // Flag 1 is anti-aliasing and unit 1 is dip, so the text is 12dp.
        textPaint.setTextSize((int) TypedValue.applyDimension(1, 12.0f, getContext().getResources().getDisplayMetrics()));
        // This is the total horizontal padding, e.g. a 300px view with paddings 16, 16, 4 and 4
        // leaves a 260px layout.
        int paddingLeft = (((getPaddingLeft() + getPaddingRight()) + this.backgroundPadding.left) + this.backgroundPadding.right);
        boolean hasText = !TextUtils.isEmpty(charSequence);
        if (!hasText) {
            charSequence = "";
        }
        this.messageLayout = new StaticLayout(charSequence, textPaint, getWidth() - paddingLeft, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        Drawable insetDrawable = new InsetDrawable(this.originalBackground, 0, 0, 0, this.messageLayout.getHeight());
        // Tinting happens only for a non-empty error; an empty message still builds a layout and
        // an inset background.
        if (!hasText || !tintBackground) {
            insetDrawable.clearColorFilter();
        } else {
            insetDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        setBackgroundDrawable(insetDrawable);
        if (focusIfShown && hasText) {
            requestFocus();
        }
        invalidate();
    }
}
