/*
 * Lets the user pick one of the licenses stored in the settings registry to activate with, or
 * choose another activation route. updateLicenseView loads the stored entries into licenses and
 * shows either one license's details or a clickable list, or switches to group 17 when there are
 * none. Picking an entry, or pressing the restore button, which picks the first, sends that
 * entry's name as the key to the license controller with a ResultCallback3 bound to this panel.
 * The other button opens activation dialog 1001 when PhoneCapability.isEnabled returns true, and
 * otherwise also switches to group 17.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.UiEventType;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.gui.controls.licensing.ActivationCodesWrapList;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.ActivationType;

import java.util.List;

import app.core.PhoneCapability;
import app.core.SettingsRegistry;
import app.core.CounterState;
import app.core.LicenseController2;
import app.core.DisplayUtils;
import app.core.ResultCallback3;
import app.core.AppContext;
import app.core.LicenseTextHelper;

public class UcpChooseKeyPanel extends LicenseActivationPanel
implements ActivationCodesWrapList.OnCodeClickListener, View.OnClickListener, GPlayActivationDialog.ActivationListener {

    private TextView titleView;
    private TextView nameView;
    private TextView daysLeftView;
    private TextView expirationView;
    private ActivationCodesWrapList codesList;
    /**
     * Filled by updateLicenseView; onCodeClick indexes into it, so it must be loaded before any
     * code is clicked.
     */
    private List<CounterState> licenses;

    public UcpChooseKeyPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected String getItemTitle(int itemId, String rawTitle) {
        // Item titles are not used by this panel; every item gets null.
        return null;
    }

    @Override
    protected View createContentView(ViewGroup container) {
		contentView = inflater.inflate(R.layout.settings_ucp_choose_activation_code, null);
		contentView.findViewById(R.id.restore_license).setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.title);
        nameView = (TextView) contentView.findViewById(R.id.license_name);
        daysLeftView = (TextView) contentView.findViewById(R.id.license_days_left);
        expirationView = (TextView) contentView.findViewById(R.id.license_expiration_date);
        codesList = (ActivationCodesWrapList) contentView.findViewById(R.id.activation_codes);
        codesList.setOrientation(LinearLayout.VERTICAL);
        codesList.setOnCodeClickListener(this);
		contentView.findViewById(R.id.dont_use_previous_code).setOnClickListener(this);
		contentView.findViewById(R.id.restore_license).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void updateLicenseView() {
        // A null or empty list sends the user to group 17 instead of showing this panel's views.
        licenses = SettingsRegistry.getSenarySettings().getEntries();
        if (licenses == null || licenses.isEmpty()) {
            selectGroup(17);
            return;
        }

        if (licenses.size() == 1) {
            showSingleLicense();
        } else {
            showLicenseList();
        }
    }

    private void showSingleLicense() {
        titleView.setText(R.string.str_license_ucp_found_license_one_title);
        DisplayUtils.showViews(contentView.findViewById(R.id.single_key_layout));
        DisplayUtils.hideViews(codesList);

        final CounterState code = licenses.get(0);
        int count = code.getCount();
        // A count of 0 shows only the entry's raw name and hides both date lines; otherwise the
        // name comes from the count and timestamp, the expiration text is always set, and days
        // left shows only for a nonzero timestamp.
        if (count == 0) {
            nameView.setText(code.getName());
            DisplayUtils.hideViews(daysLeftView, expirationView);
        } else {
            nameView.setText(LicenseTextHelper.getLicenseTypeName(count, code.getTimestamp()));
            long timestamp = code.getTimestamp();
            expirationView.setText(LicenseTextHelper.getExpirationText(context, timestamp));
            if (timestamp != 0) {
                DisplayUtils.showViews(daysLeftView);
                daysLeftView.setText(LicenseTextHelper.getDaysLeftText(context, timestamp));
            } else {
                DisplayUtils.hideViews(daysLeftView);
            }
        }
    }

    private void showLicenseList() {
        titleView.setText(R.string.str_license_ucp_found_license_several_title);
        DisplayUtils.showViews(codesList);
        DisplayUtils.hideViews(contentView.findViewById(R.id.single_key_layout));

        codesList.setCodesList(licenses);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1001: {
                final GPlayActivationDialog dialog = new GPlayActivationDialog(context, GPlayActivationDialog.DisplayType.Rotated);
                dialog.setAnchorView(contentView.findViewById(R.id.dont_use_previous_code));
                dialog.setListener(this);
                // The license view is refreshed each time the dialog is created, so licenses is
                // current before the dialog appears.
                updateLicenseView();
                return dialog;
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.restore_license:
                // Restore always uses the first stored entry.
                onCodeClick(0);
                break;
            case R.id.dont_use_previous_code:
                showActivationDialog();
                break;
        }
    }

    @Override
    public void onCodeClick(int groupPos) {
        CounterState selectedLicense = licenses.get(groupPos);
        String licenseKey = selectedLicense.getName();
        // Marks the current activation as KPC before connecting with the entry's name as the key
        // and no second credential; the result comes back through a ResultCallback3 that holds
        // this panel.
        LicenseController2.setCurrentActivation(ActivationType.KPC);
        KMSApplication.getInstance().getLicenseController().connectWithCredentials(licenseKey, null, new ResultCallback3(this));
    }

    private void showActivationDialog() {
        // Without the capability the dialog is skipped and group 17 is selected.
        if (PhoneCapability.isEnabled()) {
            setVisible(1001);
        } else {
            selectGroup(17);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // After the base clear runs, navigation moves to group 16.
        selectGroup(16);
    }

    @Override
    public int getGroupId() {
        return 19;
    }

    @Override
    public void postShowCompoundEvent() {
        AppContext.getEventBus().publish(UiEventType.ShowCompound.newEvent());
    }

    @Override
    public void onRefreshRequested() {
        selectGroup(17);
    }
}
