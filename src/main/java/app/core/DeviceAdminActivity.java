/*
 * Screen that removes device-administrator rights and then hands off to
 * ContactsBlocker.startUninstall. onCreate reads a target package and a fromSettings flag from the
 * intent and, when admin rights are active, swaps in the disable texts. Next removes device admin
 * and calls continueToNext, while Cancel or Back clears the uninstall flag and leaves.
 * continueToNext either shows PrivacyToggleDialogFragment, whose onDone callback calls it again,
 * or stores the package and flag on KMSApplication and starts the uninstall. pageState records
 * whether the warning is showing, so onRestart stops rechecking once it is.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class DeviceAdminActivity extends LockAwareActivity implements View.OnClickListener, PrivacyToggleDialogFragment.ActivityCallback {
    private static final int PAGE_MAIN = 1;
    private static final int PAGE_WARNING = 2;
    private static final String deviceAdminClass;
    /**
     * Changes from PAGE_MAIN to PAGE_WARNING only in showDeviceAdminWarning and is never set back.
     */
    private int pageState = PAGE_MAIN;
    private String packageName;
    /**
     * Chooses between finish() and going home in exitFlow, and is also stored as the uninstall
     * flag in continueToNext.
     */
    private boolean fromSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall_kts);
        getTitleBar().setHomeEnabled(true);

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        Button next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

        // Runs before the intent extras are read; it depends only on the current device-admin
        // state.
        setDeviceAdminButtons(next, cancel);
        packageName = getIntent().getStringExtra(decodeString(-decodeTable[17], 77, decodeTable[14]).intern());
        Intent intent = getIntent();
        int keyLength = decodeSeed & 0x77;
        fromSettings = intent.getBooleanExtra(decodeString(keyLength, keyLength & 0x78, decodeTable[14]).intern(), false);
    }

    @Override
    public void onDone() {
        continueToNext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the up item enabled in the title bar above; selecting it
        // only finishes the activity.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    private void exitFlow() {
        if (fromSettings) {
            finish();
        } else {
            Utils.goHome(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back clears the uninstall flag before leaving, as Cancel
        // does, but unlike Cancel it does not store the target package.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        ((KMSApplication) getApplication()).setUninstallFlag(false);
        exitFlow();
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KMSApplication app = (KMSApplication) getApplication();
        // Rechecks only while the main page is up and the application asks for it; once the
        // warning is shown, pageState blocks further rechecks.
        if (pageState == PAGE_MAIN && app.shouldRecheckDeviceAdmin()) {
            showDeviceAdminWarning();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Admin rights are removed before continuing; continueToNext may stop at the reminder
            // dialog and resume through onDone.
            DeviceAdminHelper.removeDeviceAdmin(getApplicationContext());
            continueToNext();
        } else if (v.getId() == R.id.cancel) {
            KMSApplication app = (KMSApplication) getApplication();
            app.setUninstallFlag(false);
            if (!StatusLabels.isBlank(packageName)) {
                app.setTargetPackage(packageName);
            }
            exitFlow();
        }
    }

    private void showDeviceAdminWarning() {
        // With admin still enabled, the warning texts are shown and the user must press Next
        // again; otherwise the flow continues directly.
        if (DeviceAdminHelper.isDeviceAdminEnabled(getApplicationContext())) {
            TextView infoTextView = (TextView) findViewById(R.id.infoText);
            // The info text differs when PhoneCapability.isSimulated() returns true.
            infoTextView.setText(PhoneCapability.isSimulated() ? R.string.str_disable_deviceadmin_text : R.string.str_kts_disable_deviceadmin_text);
            ((Button) findViewById(R.id.next)).setText((int) R.string.str_disable_deviceadmin_continue);
            ((Button) findViewById(R.id.cancel)).setText((int) R.string.str_disable_deviceadmin_cancel);
            pageState = PAGE_WARNING;
            return;
        }
        continueToNext();
    }

    private boolean isDeviceAdminActive() {
        return DeviceAdminHelper.isDeviceAdminEnabled(getApplicationContext());
    }

    /**
     * Same text swap as showDeviceAdminWarning, but pageState is left at PAGE_MAIN, so onRestart
     * may still show the warning later.
     */
    private void setDeviceAdminButtons(Button next, Button cancel) {
        if (isDeviceAdminActive()) {
            TextView infoTextView = (TextView) findViewById(R.id.infoText);
            infoTextView.setText(PhoneCapability.isSimulated() ? R.string.str_disable_deviceadmin_text : R.string.str_kts_disable_deviceadmin_text);
            next.setText((int) R.string.str_disable_deviceadmin_continue);
            cancel.setText((int) R.string.str_disable_deviceadmin_cancel);
        }
    }

    private boolean tryShowDialog() {
        // Returns true when the dialog was shown, which leaves the uninstall to the dialog's
        // onDone callback; with the reminder disabled the caller proceeds at once.
        if (SettingsRegistry.getQuinarySettings().isReminderEnabled()) {
            int tagLength = -decodeTable[77];
            PrivacyToggleDialogFragment.newInstance(false).show(getSupportFragmentManager(), decodeString(tagLength, tagLength | 0x31, decodeTable[21]).intern());
            return true;
        }
        return false;
    }

    private void continueToNext() {
        if (!tryShowDialog()) {
            com.google.android.apps.analytics.easytracking.GA.二難();
            KMSApplication app = (KMSApplication) getApplication();
            if (!StatusLabels.isBlank(packageName)) {
                app.setTargetPackage(packageName);
            }
            // fromSettings is stored as the uninstall flag, so a flow not opened from settings
            // starts the uninstall with the flag false.
            app.setUninstallFlag(fromSettings);
            // Extended mode is lowered to Standard before the uninstall begins; any other mode is
            // left unchanged.
            if (AppContext.getErrorReporter().getMode() == AntiPhishingMode.Extended) {
                AppContext.getErrorReporter().setMode(AntiPhishingMode.Standard);
            }
            ContactsBlocker.startUninstall(this);
        }
    }

    private static final byte[] decodeTable = new byte[] { 119, 45, 21, -89, 27,
            -3, 7, 7, 3, -17, 13, 2, -41, 36, 19, -9, 15, -11, 13, 7, 14, 0,
            -61, 63, 4, 8, -67, 41, 27, -3, 7, 7, 3, -17, 13, 2, -41, 36, 19,
            -9, 15, -11, 13, 7, -73, 64, -9, 22, -5, -9, 7, -1, 1, -28, 46, -1,
            0, -42, 37, 36, -7, 15, -19, 4, 24, -39, 36, -1, 7, -13, 0, 19, -9,
            8, 1, -40, 39, -6, 13, 5, -6, 14, 0, -61, 63, 4, 8, -67, 73, -5,
            -3, 7, 7, 3, -17, 13, 2, -60, 54, 12, 5, -10, 10, -4, 1, -1, 17, 2 };
    private static int decodeSeed = 31;

    static {
        // Runs when the class loads; decodeTable is declared above this block, so it is already
        // initialized when read here.
        byte deviceAdminClassLength = decodeTable[21];
        deviceAdminClass = decodeString(deviceAdminClassLength, deviceAdminClassLength, decodeTable[79]).intern();
    }

    /**
     * Builds length+17 bytes. The first byte is position+80, and each later one adds the table
     * entry from index start+4 onward and subtracts 2. Each byte becomes a char whose high byte is
     * 0.
     */
    private static String decodeString(int length, int start, int position) {
        int size = length + 17;
        int count = 0;
        int value = position + 80;
        byte[] table = decodeTable;
        int index = start + 4;
        byte[] result = new byte[size];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + size - 2;
        }
        while (true) {
            result[count] = (byte) value;
            if (++count == size) {
                return new String(result, 0);
            }
            byte step = table[index];
            index++;
            value = value + step - 2;
        }
    }

}
