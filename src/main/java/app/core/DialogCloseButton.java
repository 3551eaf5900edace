/*
 * Builds a clickable frame holding a centered, borderless image button that shows the platform
 * dialog button image. A click on either the frame or the button reaches the callback through
 * onUpdate, and updateButtonVisibility hides or shows only the inner button.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

@Keep
public class DialogCloseButton extends FrameLayout implements View.OnClickListener {

    private static final byte[] encodedStrings = new byte[]{83, 110, -93, 75, -41, -10, 11, -17, -5, -5, 7, -15, 7, 4, -15, 72, -71, -13, -7, -8, 10, 65, -70, -23, -3, -4, 1, -3};
    private static int encodedOffset = 61;

    // Rebuilds a string from the delta-encoded table
    private static String decodeString(int count, int value, int offset) {
        byte[] data = encodedStrings;
        // Reading starts at index 4 - value * 4. The first output byte is 73 - count * 2 and the
        // length is 25 - offset * 3. Each further byte is the previous one minus the next table
        // entry minus 4, kept to its low 8 bits.
        int pos = 4 - value * 4;
        int decoded = 73 - count * 2;
        int index = 0;
        int total = 25 - offset * 3;
        byte[] buf = new byte[total];
        if (data == null)
            decoded = decoded - pos++ - 4;
        while (true) {
            buf[index++] = (byte) decoded;
            if (index == total)
                return new String(buf, 0);

            decoded = decoded - data[pos++] - 4;
        }
    }

    private final ChangeListener2 callback;

    private final ImageButton button;

    public DialogCloseButton(Context context, int displayScale, ChangeListener2 alternateListener) {
        super(context);
        callback = alternateListener;
        setOnClickListener(this);

        button = new ImageButton(context);
        button.setImageResource(android.R.drawable.btn_dialog);
        button.setBackgroundColor(0);
        button.setOnClickListener(this);
        button.setPadding(0, 0, 0, 0);
        // The same derived value is passed as all three decode arguments, and the result is
        // interned.
        int descriptionKey = encodedStrings[26] - 1;
        button.setContentDescription(decodeString(descriptionKey, descriptionKey, descriptionKey).intern());
        // The pixel size that AdServices returns for displayScale is used for both the width and
        // the height.
        int buttonSize = AdServices.getInstance().toPixels(context, displayScale);

        addView(button, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.CENTER));
    }

    @Override
    public void onClick(View v) {
        if (callback != null)
            callback.onUpdate();
    }

    public void updateButtonVisibility(boolean keepSpace, boolean hidden) {
        if (hidden) {
            // INVISIBLE keeps the button's space in the layout, while GONE removes it.
            if (keepSpace) {
                button.setVisibility(View.INVISIBLE);
            }
            else {
                button.setVisibility(View.GONE);
            }
        }
        else {
            button.setVisibility(View.VISIBLE);
        }
    }
}
