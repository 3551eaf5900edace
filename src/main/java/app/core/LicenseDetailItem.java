/*
 * Settings row that shows the licence state in one of three forms: a free-licence caption,
 * subscription status text with an optional subtitle, or days left plus an expiry date.
 * loadLicenseState reads a LicenseSnapshot from the application's LicenseController into fields.
 * updateViews then copies those fields into the bound layout. refresh runs the two in that order,
 * and createView calls refresh on every bind.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Settings item showing licence state details.
 */
public class LicenseDetailItem extends CaptionItem {
    /**
     * Layout last bound by createView; while null, updateViews does nothing.
     */
    private View view;

    /**
     * Read by updateViews only when hasSubscription is true; a null subtitle hides the
     * subscription info block.
     */
    String subtitle;
    private boolean hasSubscription;
    private int daysLeft;
    private String expireDate;
    private boolean isFreeLicense;

    public LicenseDetailItem(String title) {
        super(title);

        loadLicenseState();
    }

    private void loadLicenseState() {
        LicenseSnapshot snap = ((KMSApplication) KMSApplication.instance).getLicenseController().getItem();
        LicenseState2 state = snap.getState();

        Context ctx = KMSApplication.instance;

        // Flag value 8 marks a free licence, and this branch takes precedence over the state
        // checks below.
        isFreeLicense = snap.getFlags() == 8;

        if (isFreeLicense) {
            // State for free license
            text = ctx.getString(R.string.str_additional_free_license_installed_subtitle);
        } else {
            if (state.isValid()) {
                hasSubscription = true;

                // For a valid state the caption and subtitle come from LicenseStatusText as a
                // pair: first the caption, second the subtitle.
                Pair stateTxt = LicenseStatusText.getLicenseStatusText(ctx, snap);
                text = (CharSequence) stateTxt.first;
                subtitle = (String) stateTxt.second;
            } else {
                hasSubscription = false;
                // A null caption makes updateViews hide the state caption view.
                text = null;

                daysLeft = snap.getCount();

                if (state.isSubscribed()) {
                    // getRemaining is formatted as a millisecond timestamp with date and year;
                    // without a subscription the unknown-date string is shown instead.
                    long date = snap.getRemaining();
                    expireDate = DateUtils.formatDateTime(ctx, date,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                } else {
                    expireDate = ctx.getString(R.string.str_license_date_unknown);
                }
            }
        }
    }

    private void updateViews() {
        if (view == null) {
            return;
        }

        // At most one of the subscription and common info layouts is shown; neither is shown for a
        // free licence, or for a valid state without a subtitle.
        if (isFreeLicense) {
            view.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
            view.findViewById(R.id.common_license_info_layout).setVisibility(View.GONE);
        } else if (hasSubscription) {
            TextView subtitleText = (TextView) view.findViewById(R.id.subscription_subtitle);
            if (subtitle != null) {
                subtitleText.setText(subtitle);
                view.findViewById(R.id.subscription_info_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
            }
            view.findViewById(R.id.common_license_info_layout).setVisibility(View.GONE);
        } else {
            final TextView daysText = (TextView) view.findViewById(R.id.licenseDaysLeftValue);
            final TextView expireDateText = (TextView) view.findViewById(R.id.licenseExpireDate);

            daysText.setText(String.valueOf(daysLeft));
            expireDateText.setText(expireDate);

            view.findViewById(R.id.subscription_info_layout).setVisibility(View.GONE);
            view.findViewById(R.id.common_license_info_layout).setVisibility(View.VISIBLE);
        }

        // text is the inherited caption; null hides the caption view.
        final TextView state = (TextView) view.findViewById(R.id.licenseStateCaption);
        if (text != null) {
            state.setText(text);
            state.setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        loadLicenseState();
        updateViews();
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object o) {
        // Reuses the recycled view only when its id is the licence layout's root id; otherwise a
        // fresh layout is inflated.
        if (view == null || view.getId() != R.id.settingsLicenselayout) {
            this.view = inflater.inflate(R.layout.kts_settings_detail_license, viewGroup, false);
        } else {
            this.view = view;
        }

        // Licence data is reloaded on every bind, so the row reflects the licence as it is when
        // the list redraws.
        refresh();

        // The caller's object becomes the view tag, and the row is made clickable with
        // itemListener.
        this.view.setTag(o);
        this.view.setEnabled(true);
        this.view.setClickable(true);
        this.view.setOnClickListener(itemListener);

        return this.view;
    }
}
