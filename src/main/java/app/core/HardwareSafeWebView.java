package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HardwareSafeWebView extends WebView {

    private final Paint borderPaint = new Paint();
    private int drawCount;

    @SuppressLint({"SetJavaScriptEnabled"})
    public HardwareSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.borderPaint.setColor(-2960686);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.getSettings().setJavaScriptEnabled(true);
    }

    public boolean shouldDrawHardware() {
        // Only the first four hardware draws take the hardware path. Later ones fall back to the
        // bordered draw.
        return this.isHardwareAccelerated() && this.drawCount < 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(canvas.isHardwareAccelerated() && this.shouldDrawHardware()) {
            // On API 19 and below the clip is emptied, so these hardware passes draw nothing.
            if(Build.VERSION.SDK_INT <= 19) {
                canvas.clipRect(0, 0, 0, 0);
            }

            super.onDraw(canvas);
            ++this.drawCount;
        } else {
            super.onDraw(canvas);
            // The border is inset one pixel on each side so the stroke stays within the measured
            // size.
            canvas.drawRect(1.0F, 1.0F, (float)(this.getMeasuredWidth() - 1), (float)(this.getMeasuredHeight() - 1), this.borderPaint);
        }
    }
}
