/*
 * Host activity for safe-browsing setup. A boolean extra set by createIntent chooses the first
 * screen: the accessibility instructions or the hint fragment. Confirming the hint turns on
 * standard anti-phishing if it is off, replaces the hint with SetupBrowsersFragment and reports
 * setup completed. Lifecycle and permission callbacks go to a MainScreenController, which also
 * logs screen enter and exit in onStart and onStop.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.norsavia.NorsaVia;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.hero.R;

public class SafeBrowsingActivity extends StateCleanActivity implements SafeBrowserHintFragment.Listener, SetupBrowsersFragment.Host {

    /**
     * Entry 6 seeds the extra key; createIntent and onCreate decode it with the same seed, so the
     * key they use is the same.
     */
    private static final byte[] encodedExtraKey = new byte[]{0x1b, -110, 114, -36, -21, 2, 0, 15, 0, -22, 9, -9, -10, 22, -12, -7, -7, -3, 0, -5, 16, -19, 9, -8, -1};
    private static int sMagicValue = 254;
    private MainScreenController presenter = new MainScreenController(this, 0);

    public static Intent createIntent(Context context, boolean showAccessibilityInstructions) {
        Intent intent = new Intent(context, SafeBrowsingActivity.class);
        byte encodedLength = encodedExtraKey[6];
        intent.putExtra(decodeString(encodedLength, encodedLength, encodedLength).intern(), showAccessibilityInstructions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Runs only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment;
            Intent intent = getIntent();
            byte encodedLength = encodedExtraKey[6];
            // A missing extra defaults to false, which selects the hint fragment.
            if (intent.getBooleanExtra(decodeString(encodedLength, encodedLength, encodedLength).intern(), false)) {
                fragment = AccessibilityInstructionsFragment.newInstance();
            } else {
                fragment = SafeBrowserHintFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commit();
        }
    }

    /** The setup screens put their own toolbar in the action bar's place. */
    @Override
    protected int getThemeId() {
        return R.style.KLTheme_Light_DarkActionBar_NoActionBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.presenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.presenter.logScreenEnter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.presenter.logScreenExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_help) {
            openHelp();
            return true;
        } else if (itemId == R.id.menu_supported_browsers) {
            showSupportedBrowsers();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when setup was never completed, when anti-phishing is disabled, or, on
     * Marshmallow or later only, when accessibility settings are off.
     */
    public static boolean needsSetup() {
        // Returns true as soon as the settings from getOctonarySettings are not enabled.
        if (!SettingsRegistry.getOctonarySettings().isEnabled()) {
            return true;
        }
        // Before Marshmallow accessibility counts as ready. For example, on an older device with
        // both settings enabled, ready is true and the method returns false.
        boolean accessibilityReady = VersionChecks.isMarshmallowOrLater() ? NorsaVia.getAccessibility().isSettingsOn() : true;
        boolean ready = accessibilityReady && AppContext.getErrorReporter().isEnabled();
        if (!ready) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfirmed() {
        AntiPhishingSettings antiPhishingSettings = AppContext.getErrorReporter();
        // Standard mode is set only when anti-phishing is off, so a mode already chosen is kept.
        if (!antiPhishingSettings.isEnabled()) {
            antiPhishingSettings.setModeAsync(AntiPhishingMode.Standard);
        }
        showMainFragment();
    }

    private void showMainFragment() {
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved;
        // onSetupCompleted is then reported.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, SetupBrowsersFragment.newInstance()).commitAllowingStateLoss();
        AppContext.getErrorReporter().onSetupCompleted();
    }

    @Override
    public void showSettingsFragment() {
        // Added to the back stack under its TAG so Back returns to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, AccessibilityInstructionsFragment.newInstance()).addToBackStack(AccessibilityInstructionsFragment.TAG).commit();
    }

    private void openHelp() {
        startActivity(KMSHelpActivity.createIntent(this, R.raw.kis_71828));
    }

    private void showSupportedBrowsers() {
        SupportedBrowsersDialog.newInstance().show(getSupportFragmentManager(), SupportedBrowsersDialog.TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the presenter without calling the superclass method.
        this.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int padding = 3 - indexSeed * 3;
        int iterator = 0;
        int charValue = 101 - valueSeed * 2;
        byte[] encodedArray = encodedExtraKey;
        // The output length is 22-lengthSeed*4 and the first char is 101-valueSeed*2; each later
        // char subtracts the table entry and 2, with the index increased before use so the first
        // read is at 4-indexSeed*3.
        int stringLength = 22 - lengthSeed * 4;
        byte[] result = new byte[stringLength];
        if (encodedArray == null) {
            charValue = stringLength + -charValue - 2;
        }
        while (true) {
            padding++;
            result[iterator++] = (byte) charValue;
            if (iterator == stringLength) {
                return new String(result, 0);
            }
            charValue = charValue + -encodedArray[padding] - 2;
        }
    }
}
