/*
 * LinearLayout for a wizard step with an image, title, message and up to two buttons, filled from
 * styled attributes or setters. The constructor inflates a portrait or landscape layout chosen by
 * the orientation, looks up the child views, then applies the WizardScreenView attributes through
 * the public setters. The title and button setters only reveal and fill their view for non-empty
 * text. After XML inflation, a child declared inside this view is moved into the custom container.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

public class WizardScreenView extends LinearLayout {
    private Button primaryButton;
    private Button secondaryButton;
    private ImageView imageView;
    private TextView messageView;
    private TextView titleView;

    public WizardScreenView(Context context) {
        this(context, null);
    }

    public WizardScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.wizardScreenTheme);
    }

    public WizardScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views must be inflated before the attributes are applied, since every setter writes to
        // them.
        initViews();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WizardScreenView, defStyle, 0);
        // Indices follow the WizardScreenView styleable: 0 image, 1 title, 3 message, 5 and 6
        // button texts, 2 and 4 title and message colors; the finally block recycles the array
        // even if a setter throws.
        try {
            setImage(a.getDrawable(0));
            setTitle(a.getString(1));
            setMessage(a.getString(3));
            setButtonText(a.getString(5));
            setSecondaryButtonText(a.getString(6));
            applyTextColor(a, 2, this.titleView);
            applyTextColor(a, 4, this.messageView);
        } finally {
            a.recycle();
        }
    }

    private void applyTextColor(TypedArray a, int index, TextView textView) {
        // A missing attribute yields null, leaving the inflated view's own text color.
        ColorStateList colorStateList = a.getColorStateList(index);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are added after the inflated layout, so the last child is the
        // declared one unless its id is content_container.
        View lastChildView = getChildAt(getChildCount() - 1);
        if (lastChildView.getId() != R.id.content_container) {
            removeView(lastChildView);
            ((ViewGroup) findViewById(R.id.custom_container)).addView(lastChildView);
        }
    }

    public void setImage(int imageId) {
        this.imageView.setImageResource(imageId);
    }

    public void setImage(Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
    }

    public void setTitle(CharSequence title) {
        // Empty or null text is ignored, so it cannot clear or hide a title shown earlier; both
        // button setters behave the same way.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(0);
            this.titleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitleTextColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setMessage(CharSequence message) {
        // Unlike the title, the message is always set, so null or empty text clears it.
        this.messageView.setText(message);
    }

    public void setMessage(int resId) {
        this.messageView.setText(resId);
    }

    public void setMessageTextColor(int color) {
        this.messageView.setTextColor(color);
    }

    public void setButtonText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.primaryButton.setVisibility(0);
            this.primaryButton.setText(title);
        }
    }

    public void setButtonText(int resId) {
        setButtonText(getResources().getString(resId));
    }

    public void setSecondaryButtonText(int resId) {
        setSecondaryButtonText(getResources().getString(resId));
    }

    public void setSecondaryButtonText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.secondaryButton.setVisibility(0);
            this.secondaryButton.setText(title);
        }
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        this.primaryButton.setOnClickListener(listener);
    }

    public void setSecondaryButtonOnClickListener(OnClickListener listener) {
        this.secondaryButton.setOnClickListener(listener);
    }

    private void initViews() {
        Resources res = getResources();
        int paddingVertical = res.getDimensionPixelSize(R.dimen.wizard_screen_padding_vertical);
        int paddingHorizontal = res.getDimensionPixelSize(R.dimen.wizard_screen_padding_horizontal);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // Orientation 1 is VERTICAL, already set from XML by the LinearLayout constructor, so a
        // vertical view gets the portrait layout and a horizontal one the landscape layout.
        LayoutInflater.from(getContext()).inflate(getOrientation() == 1 ? R.layout.layout_wizard_screen : R.layout.layout_wizard_screen_land, this);
        this.imageView = (ImageView) findViewById(R.id.wizard_image);
        this.titleView = (TextView) findViewById(R.id.wizard_title);
        this.messageView = (TextView) findViewById(R.id.wizard_message);
        this.primaryButton = (Button) findViewById(R.id.wizard_button);
        this.secondaryButton = (Button) findViewById(R.id.wizard_secondary_button);
    }
}
