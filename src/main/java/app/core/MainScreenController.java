/*
 * Main-screen controller. On each resume it registers UI and antivirus-result listeners, applies
 * app flags, opens the scan result screen once if a pending flag is set, and then runs the base
 * resume sequence. When the required permissions are present it shows RemoveOldKmsDialog.
 * attachFragment and showFragment put a fragment into a container, keeping the current one when
 * the filter accepts it.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvania.antivirus.gui.AvScanResultActivity;

/**
 * Screen controller that hosts fragments and shows pending scan results.
 */
public final class MainScreenController extends BaseScreenController {
    /**
     * Bytes read by decode; checkScanResult derives its intent extra key from entry 34.
     */
    private static final byte[] encodedStrings4 =
    {107, 73, 8, 64, 19, -4, -2, -17,
         -2, 20, -16, -2,
         13, -15, 19,
         -13, 14, 2, -9, 8, -21, 5,
         -3, 19, -19, -2,
         7, 12, -3, -2, -14, 20, -14,
         15, 0, -11, 5, -7,
         12};
    private static int keySeed = 49;

    public MainScreenController(BillingContext host, int layoutId) {
        super(host, layoutId);
    }

    @Override
    public BillingContext getHost() {
        return super.getHost();
    }

    @Override
    protected void onPermissionsGranted() {
        // Called from the base resume path only when the required permissions are already granted.
        RemoveOldKmsDialog.show(getHost().getSupportFragmentManager());
    }

    /**
     * Returns null when the container view is not in the host layout. Otherwise it keeps the
     * existing fragment if the filter accepts it, or creates one from tClass and params and adds a
     * replace to the caller's transaction, which the caller must commit. A null filter always
     * forces a new instance, and the cast to F is unchecked.
     */
    public <F extends Fragment> F attachFragment(int idResId, Class<? extends Fragment> tClass, String fragmentTag,
            Bundle params, Filter<Fragment> sameFragmentFilter, FragmentManager fragmentManager,
            FragmentTransaction transaction) {
        Fragment screen = null;
        if (getHost().findViewById(idResId) != null) {
            screen = fragmentManager.findFragmentById(idResId);
            if (screen == null || sameFragmentFilter == null || !sameFragmentFilter.accepts(screen)) {
                screen = Fragment.instantiate(getHost(), tClass.getName(), params);
                // There is no fragment in place - replace it
                transaction.replace(idResId, screen, fragmentTag);
            }
        }
        //noinspection unchecked
        return (F) screen;
    }

    /**
     * Opens and commits its own transaction; the commit runs even when attachFragment added
     * nothing to it.
     */
    public <F extends Fragment> F showFragment(int idResId, Class<? extends Fragment> tClass, String fragmentTag,
            Bundle params, Filter<Fragment> sameFragmentFilter) {
        final FragmentManager fragmentManager = getHost().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment screen = attachFragment(idResId, tClass, fragmentTag, params, sameFragmentFilter, fragmentManager,
                transaction);

        transaction.commit();
        //noinspection unchecked
        return (F) screen;
    }

    @Override
    public void onResume() {
        // Registered on every resume because the base onPause unregisters all listeners.
        registerListener(UiEvent.class, EventHandlerImpl.create(this));
        registerListener(AntivirusEventResult.class, BasesUpdateListener.create(this));

        final BillingContext host = getHost();
        AppUtils.applyAppFlags(host, host.getSupportFragmentManager());

        // Runs before super.onResume, so the result screen may start before the wizard check and
        // the Resumed event.
        checkScanResult();

        AppUtils.isReady();

        super.onResume();
    }

    private void checkScanResult() {
        final ScanSettings general = SettingsRegistry.getScanSettings();
        if (general.isScanEnabled()) {
            // The flag is cleared and saved before the activity starts, so each setting of the
            // flag opens the result screen once.
            general.setScanEnabled(false);
            general.saveAll();

            Activity activity = getHost();
            Intent intent = new Intent(activity, AvScanResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(decode(encodedStrings4[34], encodedStrings4[34], encodedStrings4[34]).intern(), true);
            activity.startActivity(intent);
        }
    }


    // Decodes a string from the encoded table.
    private static String decode(int type, int branchKey, int packageKey) {
        // Length is 36 - 3 * packageKey and the first byte is 101 - 3 * type; each next byte adds
        // successive table entries, starting at 2 * branchKey + 4, to the previous one.
        int key = 101 - type * 3;
        int length = 36 - packageKey * 3;
        byte[] items = encodedStrings4;
        int index = 0;
        int itemIndex = branchKey * 2 + 4;
        byte[] data = new byte[length];
        int last = length - 1;
        if (items == null) {
            key = itemIndex + last;
            itemIndex++;
        }
        for (; ; ) {
            data[index] = (byte) key;
            if (index == last) {
                return new String(data, 0);
            }
            index++;
            key += items[itemIndex];
            itemIndex++;
        }
    }

}
