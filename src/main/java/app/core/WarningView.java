/*
 * Compound view showing a warning in one TextView, set from a string resource with optional format
 * args, a plain string, or a string with one clickable part. The first two setters ignore empty
 * input and keep the current text. The clickable variant always writes, falling back to plain text
 * when the part cannot be linked.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

public class WarningView extends LinearLayout {
    /**
     * Byte table read only by decodeString, whose result init passes to getSystemService.
     */
    private static final byte[] encodedStrings = {6, -29, -128, -10, 12, -23, 11, -5, 2, 22, -9, -4, 9, -5, 12, -18, 16, -12};
    private static int decodeKey = 102;
    private TextView messageView;

    public WarningView(Context context) {
        super(context);
        init(context, 0);
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the Caption styleable gives the initial message resource, and 0 means none.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Caption);
        int captionRes = ta.getResourceId(0, 0);
        ta.recycle();
        init(context, captionRes);
    }

    private void init(Context context, int captionRes) {
        ((LayoutInflater) context.getSystemService(decodeString(0, 0, -1).intern())).inflate(R.layout.warning, this, true);
        this.messageView = (TextView) findViewById(R.id.warningText);
        // In a layout editor preview no initial message is set.
        if (isInEditMode()) {
            return;
        }
        setMessage(captionRes, new Object[0]);
    }

    public void setMessage(int messageRes, Object... args) {
        // Resource id 0 is ignored, so a view built without a caption keeps the layout's own text.
        if (messageRes != 0) {
            String message = getContext().getString(messageRes, args);
            this.messageView.setText(message);
        }
    }

    public void setMessage(String message) {
        // Null or empty strings leave the current text unchanged.
        if (!TextUtils.isEmpty(message)) {
            this.messageView.setText(message);
        }
    }

    public void setMessageWithClickablePart(String message, String clickPart, View.OnClickListener clickListener) {
        // Unlike setMessage(String), this fallback writes the message even when it is blank or
        // null.
        if (StatusLabels.isBlank(message) || StatusLabels.isBlank(clickPart) || !message.contains(clickPart)) {
            this.messageView.setText(message);
            return;
        }
        // LinkMovementMethod lets the TextView deliver touches to the ClickableSpan; without it
        // the span would not react.
        this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        this.messageView.setText(linkify(message, clickPart, clickListener), TextView.BufferType.SPANNABLE);
    }

    private static SpannableStringBuilder linkify(String message, String clickPart, View.OnClickListener clickListener) {
        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        // Only the first occurrence is linked. For example, "Tap here or here" with clickPart
        // "here" gets the span over 4 to 8.
        int startIndex = message.indexOf(clickPart);
        sb.setSpan(new ListenerClickableSpan(clickListener), startIndex, startIndex + clickPart.length(), 0);
        return sb;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        int i4 = i3 + 4;
        int i5 = 108 - (i * 4);
        int i6 = 15 - (i2 * 3);
        byte[] bArr = encodedStrings;
        byte[] bArr2 = new byte[i6];
        int i7 = i6 - 1;
        if (bArr == null) {
            i5 = i5 - i7 + 1;
        }
        int i8 = 0;
        while (true) {
            bArr2[i8] = (byte) i5;
            i4++;
            if (i8 == i7) {
                return new String(bArr2, 0);
            }
            i5 = i5 - bArr[i4] + 1;
            i8++;
        }
    }
}
