/*
 * Compound view showing a license summary: a type caption, a colored status line, an expiration
 * date and a CounterControl. bind picks one of four display states from the snapshot flags, the
 * no-argument LicenseUtils.isLicenseBlocked check and the state's expiry. Each state sets the
 * status text, hides or shows views and reconfigures the counter, whose no-value background must
 * be set before reset applies it. The more-info view opens a license activity through
 * OpenLicenseInfoListener.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

public class LicenseInfoView extends LinearLayout {
    /**
     * Byte table read by decodeString, both for the inflater service name and for the text
     * appendGraceSuffix puts between name and suffix.
     */
    private static final byte[] encodedStrings = {102, -44, -120, -75, 12, -23, 11, -5, 2, 22, -9, -4, 9, -5, 12, -18, 16, -12};
    private static int decodeKey = 149;
    private CounterControl counter;
    private TextView expirationDate;
    private View expirationDateCaption;
    private View moreInfoView;
    private TextView statusText;

    public LicenseInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LicenseInfoView(Context context) {
        super(context);
        init(context);
    }

    public LicenseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With the stored decodeKey, d is 1, so the call is decodeString(1, 0, 1).
        int d = decodeKey & 3;
        ((LayoutInflater) context.getSystemService(decodeString(d, d - 1, (d - 1) + 1).intern())).inflate(R.layout.license_info_control, this, true);
        this.moreInfoView = findViewById(R.id.moreInfo);
        // In a layout editor preview init stops here, so the listener, date views, counter and
        // status text stay unset. bind must not be called in that mode.
        if (isInEditMode()) {
            return;
        }
        this.moreInfoView.setOnClickListener(new OpenLicenseInfoListener(this));
        this.expirationDate = (TextView) findViewById(R.id.expirationDate);
        this.expirationDateCaption = findViewById(R.id.expirationDateCaption);
        this.counter = (CounterControl) findViewById(R.id.counter);
        this.statusText = (TextView) findViewById(R.id.license_status);
    }

    /**
     * Order decides the state: flags 8 wins first, then the blocked check, then expiry, and only
     * when none applies does showLicenseState run. The caption from getLicenseTypeText is set in
     * every case.
     */
    public void bind(LicenseSnapshot licenseSnapshot) {
        int licenseFlags = licenseSnapshot.getFlags();
        ((TextView) findViewById(R.id.licenseCaption)).setText(getLicenseTypeText(getContext(), licenseSnapshot));
        if (licenseFlags == 8) {
            showActiveState();
        } else if (LicenseUtils.isLicenseBlocked()) {
            // When blocked, the counter shows the snapshot count under a cross stripe. isGrace
            // chooses between the outdated and the waiting-for-info text.
            showValueState(licenseSnapshot.getCount(), licenseSnapshot.isGrace());
        } else if (licenseSnapshot.getState().isExpired()) {
            showBlockedState();
        } else {
            showLicenseState(licenseSnapshot);
        }
    }

    private void setStatusText(int textResId, int textColorResId) {
        this.statusText.setText(textResId);
        this.statusText.setTextColor(getContext().getResources().getColor(textColorResId));
    }

    /**
     * reset first clears any old value and stripe, then the value and stripe are applied. A
     * counterValue of Integer.MAX_VALUE leaves the counter empty but striped.
     */
    private void showValueState(int counterValue, boolean isOutdated) {
        DisplayUtils.hideViews(this.moreInfoView, this.expirationDate, this.expirationDateCaption);
        setStatusText(isOutdated ? R.string.str_license_outdated : R.string.str_license_waiting_for_info, R.color.license_info_outdated);
        this.counter.reset();
        this.counter.setValue(counterValue);
        this.counter.setCrossStripeVisible(true);
    }

    /**
     * The no-value background is stored before reset because reset is what applies it.
     */
    private void showActiveState() {
        DisplayUtils.hideViews(this.moreInfoView, this.expirationDate, this.expirationDateCaption);
        setStatusText(R.string.str_license_active, R.color.license_info_activated);
        this.counter.setNoValueBackground(R.drawable.license_ok);
        this.counter.reset();
    }

    /**
     * moreInfoView is not touched here, so it keeps whatever visibility an earlier state gave it.
     */
    private void showBlockedState() {
        DisplayUtils.hideViews(this.expirationDate, this.expirationDateCaption);
        setStatusText(R.string.str_license_blocked, R.color.license_info_blocked);
        this.counter.setNoValueBackground(R.drawable.license_expired);
        this.counter.reset();
    }

    public void showLicenseState(LicenseSnapshot licenseSnapshot) {
        DisplayUtils.showViews(this.moreInfoView);
        boolean isLicenseUsable = LicenseUtils.isLicenseUsable(licenseSnapshot);
        // The blocked check takes precedence over usability. The activated text appears only when
        // neither applies.
        if (LicenseUtils.isLicenseBlocked()) {
            setStatusText(R.string.str_license_need_renew, R.color.license_info_need_renew);
        } else if (isLicenseUsable) {
            setStatusText(R.string.str_license_grace_period, R.color.license_info_need_renew);
        } else {
            setStatusText(R.string.str_license_active, R.color.license_info_activated);
        }
        // Revoked or usable snapshots show the update background in the empty counter; others show
        // the OK background.
        this.counter.setNoValueBackground((licenseSnapshot.isRevoked() || isLicenseUsable) ? R.drawable.license_update : R.drawable.license_ok);
        // Revoked, offline or usable snapshots use the state's last check time, others use
        // getRemaining. Either way the value is formatted as a date below.
        long expirationTime = (licenseSnapshot.isRevoked() || licenseSnapshot.isOffline() || isLicenseUsable) ? licenseSnapshot.getState().getLastCheck() : licenseSnapshot.getRemaining();
        int usageCount = licenseSnapshot.getCount();
        this.counter.reset();
        // A time of 0 or a count of Integer.MAX_VALUE hides both date views and leaves the counter
        // empty after reset.
        if (expirationTime == 0 || usageCount == Integer.MAX_VALUE) {
            DisplayUtils.hideViews(this.expirationDate, this.expirationDateCaption);
            return;
        }
        DisplayUtils.showViews(this.expirationDate, this.expirationDateCaption);
        // Flag 20 is DateUtils.FORMAT_SHOW_DATE (16) plus FORMAT_SHOW_YEAR (4), so expirationTime,
        // in milliseconds, is shown as a date with year.
        String expirationDateStr = DateUtils.formatDateTime(getContext(), expirationTime, 20);
        this.expirationDate.setText(expirationDateStr);
        this.counter.setValue(usageCount);
    }

    /**
     * Flags 6 and 7 choose the unlimited or limited subscription name by whether getRemaining is
     * 0, and add the grace suffix when the license is usable. Any other unlisted flag, including
     * 8, gives the free text.
     */
    private static String getLicenseTypeText(Context context, LicenseSnapshot licenseSnapshot) {
        int licenseFlags = licenseSnapshot.getFlags();
        switch (licenseFlags) {
            case 1:
                return context.getString(R.string.str_license_info_control_commercial);
            case 2:
                return context.getString(R.string.str_license_info_control_beta);
            case 3:
                return context.getString(R.string.str_license_info_control_trial);
            case 6:
            case 7:
                return LicenseUtils.isLicenseUsable(licenseSnapshot) ? appendGraceSuffix(context, licenseSnapshot.getRemaining() == 0 ? context.getString(R.string.str_license_info_control_subscription) : context.getString(R.string.str_license_info_control_subscription_limited)) : licenseSnapshot.getRemaining() == 0 ? context.getString(R.string.str_license_info_control_subscription) : context.getString(R.string.str_license_info_control_subscription_limited);
            default:
                return context.getString(R.string.str_license_info_control_free);
        }
    }

    /**
     * Joins the name, a decoded string and the grace-suffix resource, in that order.
     */
    private static String appendGraceSuffix(Context context, String licenseNameText) {
        StringBuilder sb = new StringBuilder();
        sb.append(licenseNameText).append(decodeString(0, 0, 0).intern()).append(context.getString(R.string.str_license_info_control_subscription_grace_suffix));
        return sb.toString();
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int i = (indexSeed << 2) + 4;
        int i2 = (lengthSeed * 14) + 1;
        int i3 = 32 + (valueSeed * 76);
        int i4 = 0;
        byte[] bArr = encodedStrings;
        byte[] bArr2 = new byte[i2];
        if (bArr == null) {
            i3 = (-i2) + i3 + 1;
            i++;
        }
        while (true) {
            bArr2[i4] = (byte) i3;
            i4++;
            if (i4 == i2) {
                return new String(bArr2, 0);
            }
            i3 = i3 - bArr[i] + 1;
            i++;
        }
    }
}
