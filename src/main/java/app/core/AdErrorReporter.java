package app.core;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a message in place of an ad that cannot be shown, at the size of the ad slot.
 */
public class AdErrorReporter {
    public void report(ViewGroup container, AdSizeParcel size, String message) {
        report(container, size, message, null);
    }

    /**
     * The detail, when given, is logged.
     */
    public void report(ViewGroup container, AdSizeParcel size, String message, String detail) {
        if (detail != null) {
            AdLog.warn(detail);
        }
        TextView text = new TextView(container.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        text.setTextColor(Color.RED);
        text.setBackgroundColor(Color.BLACK);
        FrameLayout frame = new FrameLayout(container.getContext());
        frame.setBackgroundColor(Color.RED);
        frame.addView(text, new FrameLayout.LayoutParams(size.pixelWidth - 6, size.pixelHeight - 6, Gravity.CENTER));
        container.addView(frame, size.pixelWidth, size.pixelHeight);
    }
}
