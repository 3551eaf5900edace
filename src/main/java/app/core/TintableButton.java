/*
 * Button whose background tint comes from its own styleable attribute on API levels below 21,
 * applied through ViewCompat; from 21 on the constructor adds nothing to Button.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.evvania.hero.R;

@Deprecated
public class TintableButton extends Button {
    public TintableButton(Context context) {
        this(context, null);
    }

    public TintableButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public TintableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT < 21) {
            // Index 0 is the first attribute of the TintableButton styleable, and the array is
            // recycled once read.
            TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.TintableButton, defStyle, 0);
            ViewCompat.setBackgroundTintList(this, appearance.getColorStateList(0));
            appearance.recycle();
        }
    }
}
