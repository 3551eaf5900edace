/*
 * Serves as the abstract base for licence settings panels. The constructor takes a snapshot of the
 * current licence's expired flag and state code from the application's licence controller, and
 * clear() passes those values to ActivationHelper.launchLicenseInfo. show(code) starts
 * RenewalValidationFormActivity for a result with request code 6, carrying the code as an extra.
 * Reloading items passes through onItemsReloaded and onContentReady to the empty updateLicenseView
 * hook once a subclass has set contentView.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvania.activation.gui.RenewalValidationFormActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.ActivationDialogs;
import app.core.ActivationHelper;
import app.core.ContentNavigator;
import app.core.LicenseState2;
import app.core.SettingsDetailBase;
import android.support.v4.app.FragmentActivity;

public abstract class LicenseActivationPanel extends SettingsDetailBase implements ContentNavigator {
    /**
     * Key bytes read by decodeString. Its only call reads indices 4 to 22, the last 19 of these 23
     * entries.
     */
    private static final byte[] encodedKey = {(byte) 's', (byte) -75, (byte) -115, (byte) 114, (byte) -10, (byte) 12, (byte) -6, (byte) 21, (byte) -19, (byte) 14, (byte) -59, (byte) 59, (byte) 12, (byte) 6, (byte) -2, (byte) -60, (byte) 56, (byte) 15, (byte) 2, (byte) 9, (byte) -12, (byte) 12, (byte) 9};
    private static int retryCount = 27;
    protected View contentView;
    protected boolean renewable;
    protected int licenseState;

    public LicenseActivationPanel( LayoutInflater inflater,  Fragment fragment ) {
        super(inflater, fragment);
        // Read once here. Nothing in this class updates renewable or licenseState later, so
        // clear() uses the state from construction time.
        LicenseState2 state = KMSApplication.getInstance().getLicenseController().getItem().getState();
        this.renewable = state.isExpired();
        this.licenseState = state.getCode();
    }

    @Override
    public Dialog createDialog( int id ) {
        return ActivationDialogs.createActivationDialog(getActivity(), id);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clear() {
        // The -1 is passed unchanged together with the snapshot taken in the constructor.
        ActivationHelper.launchLicenseInfo(this.fragment.getActivity(), -1, this.renewable, this.licenseState);
    }

    @Override
    public void show( String code ) {
        Intent intent = new Intent(this.context, RenewalValidationFormActivity.class);
        // The extra's key comes from decodeString and is interned. Request code 6 identifies the
        // reply when the form returns its result.
        intent.putExtra(decodeString(0, 0, -1).intern(), code);
        this.fragment.getActivity().startActivityForResult(intent, 6);
    }

    @Override
    protected void onItemClicked(int id) {
    }

    @Override
    public void reloadItems( boolean all ) {
        super.reloadItems(all);
        // contentView stays null until a subclass assigns it. Until then only the base reload
        // runs, because there is no view to update.
        if (this.contentView != null) {
            onItemsReloaded();
        }
    }

    /** The content is there: the licence view is brought up to date. */
    @Override
    public void onItemsReloaded() {
        this.onContentReady();
    }

    protected void onContentReady() {
        this.updateLicenseView();
    }

    /** The panels name the update of their licence view updateLicenseView or refreshState. */
    protected void updateLicenseView() {
    }

    protected void refreshState() {
    }

    /** Opens the settings panel of the id; the panels name selectGroup so. */
    protected void showStep(int panelId) {
        this.selectGroup(panelId);
    }

    protected void dismissDialog(int id) {
        this.setIndex(id);
    }

    protected boolean isDialogShowing(int id) {
        return this.isItemVisible(id);
    }

    @Override
    public int getLayoutResId() {
        return R.raw.kis_71893;
    }

    @Override
    protected String getItemTitle(int id, String title) {
        // Returns null for every id, whatever title is passed in.
        return null;
    }

    @Override
    protected String getCaption() {
        return this.context.getString(R.string.str_license_settings_title);
    }

    @Override
    public FragmentActivity getActivity() {
        return this.fragment.getActivity();
    }

    @Override
    public void setMode(int mode ) {
    }

    // Decodes a string from the embedded byte table.
    private static  String decodeString( int size, int start, int k ) {
        byte[] decoderKey = encodedKey;
        // With the arguments (0, 0, -1), the buffer is 20 bytes and j starts at 3, so the loop
        // reads encodedKey[4] through encodedKey[22].
        int j = k + 4;
        int i = 0;
        int value = (start * 4) + 114;
        byte[] data = new byte[((size * 4) + 20)];
        int dl = data.length - 1;
        if (decoderKey == null) {
            value = (value + dl) - 3;
        }

        // Each pass stores the running value as the next byte, then adds the next key byte minus
        // 3. The method returns once the last slot is written. new String(data, 0) uses the
        // high-byte constructor, so each byte becomes one char from 0 to 255.
        while (true) {
            int nextIndex = j + 1;
            data[i] = (byte) value;
            if (i == dl) {
                return new String(data, 0);
            }

            i++;
            value = (value + decoderKey[nextIndex]) - 3;
            j = nextIndex;
        }
    }

}
