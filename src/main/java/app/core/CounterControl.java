/*
 * Compound view that inflates a counter layout and shows either a number with a plural caption and
 * value background, or an empty state with a no-value background. An optional cross stripe
 * overlays it. Integer.MAX_VALUE is the "no value" marker, so reset and setValue share one path.
 * Resource ids come from XML attributes or setNoValueBackground and only take effect on the next
 * reset or setValue call.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

public class CounterControl extends LinearLayout {
    /**
     * Byte table read only by decodeString, whose result init passes to getSystemService.
     */
    private static final byte[] encodedStrings = {76, 63, -62, 79, -12, 23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12};
    private static int decodeKey = 73;
    private ImageView background;
    private TextView caption;
    private View crossStripe;
    private TextView valueText;
    private int valueBackgroundRes = 0;
    private int noValueBackgroundRes = 0;
    private int captionRes = 0;

    public CounterControl(Context context) {
        super(context);
        init(context);
    }

    public CounterControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indexes 0, 1 and 2 give the caption, no-value background and value background.
        // A missing attribute yields 0, which later code treats as "leave unchanged".
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Counter);
        this.valueBackgroundRes = ta.getResourceId(2, 0);
        this.noValueBackgroundRes = ta.getResourceId(1, 0);
        this.captionRes = ta.getResourceId(0, 0);
        // Only the three ids are kept, so the TypedArray is recycled before init runs.
        ta.recycle();
        init(context);
    }

    /**
     * Inflates the layout into this view (attach true) and looks up the four children. It sets the
     * caption for quantity 0 and ends with reset, so the view starts empty with no stripe. The
     * one-argument constructor arrives here with all ids at 0.
     */
    private void init(Context context) {
        ((LayoutInflater) context.getSystemService(decodeString(0, 0, 0).intern())).inflate(R.layout.counter_control, this, true);
        this.valueText = (TextView) findViewById(R.id.remaining);
        this.caption = (TextView) findViewById(R.id.remainingCaption);
        this.background = (ImageView) findViewById(R.id.background);
        this.crossStripe = findViewById(R.id.cross_stripe);
        if (this.captionRes != 0) {
            // Quantity 0 selects the plural form used for the initial caption.
            this.caption.setText(getResources().getQuantityString(this.captionRes, 0));
        }
        reset();
    }

    /**
     * Only stores the id. The background changes on the next reset or setValue(Integer.MAX_VALUE).
     */
    public void setNoValueBackground(int resId) {
        this.noValueBackgroundRes = resId;
    }

    public void reset() {
        setValue(Integer.MAX_VALUE);
        setCrossStripeVisible(false);
    }

    public void setValue(int value) {
        // Integer.MAX_VALUE hides the caption and clears the text, changing the background only if
        // a no-value id is set. setValue(3) instead picks the plural caption for 3, shows it, and
        // displays "3".
        if (value == Integer.MAX_VALUE) {
            DisplayUtils.hideViews(this.caption);
            if (this.noValueBackgroundRes != 0) {
                this.background.setBackgroundResource(this.noValueBackgroundRes);
            }
            this.valueText.setText("");
        } else {
            if (this.captionRes != 0) {
                this.caption.setText(getResources().getQuantityString(this.captionRes, value));
            }
            DisplayUtils.showViews(this.caption);
            if (this.valueBackgroundRes != 0) {
                this.background.setBackgroundResource(this.valueBackgroundRes);
            }
            this.valueText.setText("" + value);
        }
    }

    public void setCrossStripeVisible(boolean visible) {
        this.crossStripe.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        int i4 = (i2 * 2) + 108;
        int i5 = 4 - (i * 3);
        int i6 = 15 - (i3 * 3);
        byte[] bArr = encodedStrings;
        byte[] bArr2 = new byte[i6];
        int i7 = i6 - 1;
        if (bArr == null) {
            i4 += i5 + 1;
            i5++;
        }
        int i8 = 0;
        while (true) {
            bArr2[i8] = (byte) i4;
            if (i8 == i7) {
                return new String(bArr2, 0);
            }
            int i9 = i8 + 1;
            i4 += bArr[i5] + 1;
            i5++;
            i8 = i9;
        }
    }
}
