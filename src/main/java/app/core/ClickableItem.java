/*
 * Core clickable settings row with main text, HTML sub text, an optional round icon and an alert
 * line. createView reuses or inflates the clickable layout. applyState then fills the texts and
 * switches the row between an enabled, clickable look and a greyed, non-clickable one. The built
 * view is kept in containerView so that setAlertVisible and isAlertShown can act on it later.
 * Availability can be handed to a Condition2 given at construction, and subclasses reuse
 * findMainText, findSubText and applyState on their own layouts.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

public class ClickableItem extends CaptionItem {
    /**
     * Shown in alertText only when it is non-null and the alert has been asked to be visible.
     */
    private String alertText;
    /**
     * Requested alert visibility, kept so createView can apply it again to each new container
     * view.
     */
    private boolean enabled2;
    protected String subTextContent;
    private boolean showIcon;
    /**
     * Last view returned by createView; null before the first build.
     */
    private View containerView;
    protected Condition2 stateProvider;

    public View getContainerView() {
        return containerView;
    }

    public ClickableItem(String mainText, String descBody) {
        this(mainText, descBody, false);
    }

    public ClickableItem(String mainText, String subText, Condition2 stateProvider) {
        this(mainText, subText, false, stateProvider);
    }

    public ClickableItem(String mainText, String subText, boolean showIcon) {
        super(mainText);

        this.subTextContent = subText;
        // Sets the inherited enabled flag, so the row starts enabled.
        this.enabled = true;
        this.showIcon = showIcon;
    }

    public ClickableItem(String mainText, String descBody, boolean showIcon, Condition2 stateProvider) {
        this(mainText, descBody, showIcon);
        this.stateProvider = stateProvider;
    }

    /**
     * The request is stored before the view checks, so a call made before createView still takes
     * effect when the view is built. With alertText null the alert stays hidden even when visible
     * is true.
     */
    public void setAlertVisible(boolean visible) {
        this.enabled2 = visible;
        View alertView = containerView != null ? this.containerView.findViewById(R.id.alertView) : null;
        if (containerView == null || alertView == null) {
            return;
        }
        if (alertText == null || !visible) {
            alertView.setVisibility(View.GONE);
        } else {
            alertView.setVisibility(View.VISIBLE);
            TextView alertTextView = (TextView) containerView.findViewById(R.id.alertText);
            alertTextView.setText(alertText);
        }
    }

    /**
     * Reads the live view rather than the stored request. It gives false before createView or when
     * the layout has no alertView.
     */
    public boolean isAlertShown() {
        if (containerView == null || containerView.findViewById(R.id.alertView) == null) {
            return false;
        }
        return containerView.findViewById(R.id.alertView).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isAvailable() {
        if (stateProvider != null) {
            return stateProvider.check();
        }

        return true;
    }

    public void bindTexts(View view, String mainText, String subText) {
        this.subTextContent = mainText;
        if (view != null) {
            findSubText(view);
        }
    }

    /**
     * Picks the color from PhoneCapability.isSimulated() on every call.
     */
    protected int getPrimaryColor() {
        return PhoneCapability.isSimulated() ? Color.WHITE : 0xFF000000;
    }

    protected int getDisabledColor() {
        return PhoneCapability.isSimulated() ? 0xFFB2B2B2 : 0xFFB2B2B2;
    }

    /**
     * Despite its name, this writes text into mainText as well as returning the view.
     */
    protected TextView findMainText(View itemView) {
        // set main text
        TextView mainTextView = (TextView) itemView.findViewById(R.id.mainText);
        mainTextView.setText(text);
        return mainTextView;
    }

    protected TextView findSubText(View itemView) {
        // set sub text (optional)
        TextView subTextView = (TextView) itemView.findViewById(R.id.subText);
        // Null or empty sub text hides the view with GONE, so it takes no space. Otherwise the
        // text is parsed as HTML, so markup such as <b> is rendered rather than shown literally.
        if (subTextContent != null && subTextContent.length() != 0) {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(Html.fromHtml(subTextContent));
        } else {
            subTextView.setVisibility(View.GONE);
        }
        return subTextView;
    }

    protected void applyState(Context context, View itemView, ItemListener itemListener) {
        boolean enabled = isEnabled();

        TextView mainTextView = findMainText(itemView);

        TextView subTextView = findSubText(itemView);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        // Layouts without an icon id are allowed. A hidden icon uses INVISIBLE, so it keeps its
        // space in the layout.
        if (iconView != null) {
            if (showIcon) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }
        }

        itemView.setFocusable(false);

        if (enabled) {
            mainTextView.setTextColor(getPrimaryColor());
            subTextView.setTextColor(getPrimaryColor());

            itemView.setEnabled(true);
            itemView.setClickable(true);
            // itemListener receives the row's clicks. The disabled branch removes it, so tapping a
            // greyed row does nothing.
            itemView.setOnClickListener(itemListener);
            if (iconView != null) {
                if (PhoneCapability.isSimulated()) {
                    iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.round_button));
                } else {
                    iconView.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.settings_detail_round_button_kts));
                }
            }
        } else {
            mainTextView.setTextColor(getDisabledColor());
            subTextView.setTextColor(getDisabledColor());

            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            itemView.setEnabled(false);
            // Clearing selection as well stops a row that is disabled while highlighted from
            // keeping the selected look.
            itemView.setSelected(false);
            if (iconView != null) {
                if (PhoneCapability.isSimulated()) {
                    iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.round_disabled));
                } else {
                    iconView.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.settings_detail_round_disabled));
                }
            }
        }
        return;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener,
            Object itemTag) {
        // A recycled view is reused only if its id marks it as the clickable layout; views from
        // other row types are replaced.
        if (view == null || view.getId() != R.id.settingsClickableView) {
            view = inflater.inflate(R.layout.kts_settings_detail_clickitem, parent, false);
        }
        view.setTag(itemTag);
        this.applyState(inflater.getContext(), view, itemListener);

        // containerView is set only after applyState, and then the stored alert request is applied
        // to this new view.
        this.containerView = view;
        setAlertVisible(enabled2);

        return view;
    }

}
