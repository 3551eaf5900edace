/*
 * A bar for a paged wizard. It inflates back, skip, next and done controls plus a page indicator,
 * reads its texts, colors and extra-action mode from styled attributes, and forwards each tap to
 * an optional WizardEventsListener. After setViewPager attaches it to a pager, each page selection
 * swaps the controls. The last page hides next, hides skip in mode 2 and fades in done. The first
 * page hides back in mode 4. Middle pages show next and the mode's extra button and hide done.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kit.R;

public class WizardBar extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView backView;
    private Button skipView;
    private CirclePageIndicator indicator;
    private ImageView nextView;
    private TextView doneView;

    private WizardEventsListener wizardListener;

    // additional action: 2 shows the skip button, 4 toggles the back arrow
    private int skipMode;
    /**
     * Set from the adapter in setViewPager and nowhere else. It stays 0 until then, and later
     * changes to the adapter's count are not picked up.
     */
    private int pageCount;

    public WizardBar(Context context) {
        this(context, null);
    }

    public WizardBar(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with the bar's theme attribute as the default
        // style, so a theme can restyle every bar.
        this(context, attrs, R.attr.klWizardBarStyle);
    }

    public WizardBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WizardBar, defStyle, 0);
        Drawable divider = a.getDrawable(R.styleable.WizardBar_klBarDivider);
        String skipText = a.getString(R.styleable.WizardBar_klSkipText);
        String doneText = a.getString(R.styleable.WizardBar_klDoneText);
        // Color 0 serves as the unset marker, so a fully transparent color given in XML is treated
        // as not set.
        int skipTextColor = a.getColor(R.styleable.WizardBar_klSkipTextColor, 0);
        int doneTextColor = a.getColor(R.styleable.WizardBar_klDoneTextColor, 0);
        int arrowsTint = a.getColor(R.styleable.WizardBar_klArrowsTint, 0);
        // Defaults to 2, the skip-button mode, when the attribute is absent.
        skipMode = a.getInt(R.styleable.WizardBar_klAdditionalAction, 2);
        // Every value was copied into locals above, so the array can be recycled before the views
        // exist.
        a.recycle();

        // skipMode must already be read here, because initViews uses it to decide whether skip is
        // visible.
        initViews(context);

        if (divider != null) {
            // The divider is drawn only before the first child, which is at the top in this
            // vertical layout.
            setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
            setDividerDrawable(divider);
        }

        if (skipText != null) {
            setSkipText(skipText);
        }

        if (doneText != null) {
            setDoneText(doneText);
        }

        if (skipTextColor != 0) {
            setSkipTextColor(skipTextColor);
        }

        if (doneTextColor != 0) {
            setDoneTextColor(doneTextColor);
        }

        if (arrowsTint != 0) {
            setArrowsTint(arrowsTint);
        }
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kl_widget_wizard_bar, this);

        backView = (ImageView) findViewById(R.id.back);
        skipView = (Button) findViewById(R.id.skip);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        nextView = (ImageView) findViewById(R.id.next);
        doneView = (TextView) findViewById(R.id.done);

        backView.setOnClickListener(this);

        skipView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        // Only mode 2 forces skip to be visible; in other modes skip keeps the visibility set by
        // the layout.
        if (skipMode == 2) {
            skipView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The pager's adapter must be set first: the page count, for the bar and its indicator, comes
     * from it.
     */
    public void setViewPager(ViewPager viewPager) {
        pageCount = viewPager.getAdapter().getCount();
        indicator.setViewPager(viewPager);
        // Adds rather than replaces, so other page listeners stay registered; calling setViewPager
        // twice registers the bar twice.
        viewPager.addOnPageChangeListener(this);
    }

    public void setWizardEventsListener(@Nullable WizardEventsListener listener) {
        wizardListener = listener;
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four controls, so dispatch is by view id.
        int id = v.getId();
        if (id == R.id.back) {
            onBackClick();
        } else if (id == R.id.skip) {
            onSkipClick();
        } else if (id == R.id.next) {
            onNextClick();
        } else if (id == R.id.done) {
            onDoneClick();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    public void setSkipText(CharSequence text) {
        skipView.setText(text);
    }

    public void setSkipText(@StringRes int resId) {
        skipView.setText(resId);
    }

    public void setDoneText(CharSequence text) {
        doneView.setText(text);
    }

    public void setDoneText(int resId) {
        doneView.setText(resId);
    }

    public void setSkipTextColor(int color) {
        skipView.setTextColor(color);
    }

    public void setDoneTextColor(int color) {
        doneView.setTextColor(color);
    }

    public void setArrowsTint(int color) {
        backView.setColorFilter(color);
        nextView.setColorFilter(color);
    }

    @Override
    public void onPageSelected(int position) {

        // Position 0 is tested first, so with a single page the last-page branch is never reached.
        // Before setViewPager, pageCount-1 is -1 and never matches.
        if (position == 0) {
            if (skipMode == 4){
                ViewUtils2.setInvisible(backView);
            }
        } else if (position == pageCount - 1) {
            if (skipMode == 2){
                ViewUtils2.setInvisible(skipView);
            }
            ViewUtils2.setInvisible(nextView);
            ViewUtils2.fadeIn(doneView);
        } else {
            if (skipMode == 2){
                ViewUtils2.fadeIn(skipView);
            } else if (skipMode == 4) {
                ViewUtils2.fadeIn(backView);
            }
            ViewUtils2.fadeIn(nextView);
            ViewUtils2.setInvisible(doneView);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    private void onBackClick() {
        // Each click helper drops the tap when no listener is set, so the bar works without one.
        if (wizardListener != null) {
            wizardListener.onBackClick();
        }
    }

    private void onSkipClick() {
        if (wizardListener != null) {
            wizardListener.onSkipClick();
        }
    }

    private void onNextClick() {
        if (wizardListener != null) {
            wizardListener.onNextClick();
        }
    }

    private void onDoneClick() {
        if (wizardListener != null) {
            wizardListener.onDoneClick();
        }
    }

}
