/*
 * Fragment base that ties a page to the application's LicenseController. It fetches the controller
 * on attach, checks the page's licence state on resume and reports a licence event on pause. Both
 * checks run only for subclasses whose getPageId is not -1. Licence changes arrive through
 * onStateChanged and are passed to applyLicense on the UI thread.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

public class BaseFragment extends Fragment implements LicenseListener {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set in onAttach; onResume and onPause use it, so they depend on the fragment having been
     * attached first.
     */
    protected LicenseController controller;

    private static final byte[] blob = new byte[] {114, -104, 119, 7, -25, -6, -1, 9, 3, 70, -82, 7, 81, -81, 0, 21, -15,
            18, -13, 11, 9, -1};

    private static int counter = 174;

    // Decodes a string from the blob table.
    private static String decodeString(int n, int n2, int n3) {
        int index = n2 * 3 + 4;
        int length = n * 2 + 19;
        int value = 70 - n3 * 2;
        byte[] data = blob;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = last + -value + 2;
        }
        for (int pos = 0; ; pos++) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value - data[index++] + 2;
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        controller = ((KMSApplication) activity.getApplication()).getLicenseController();
    }

    @Override
    public void onResume() {
        super.onResume();

        int id = getPageId();

        if (id == -1) {
            return;
        }

        // A false result from checkState is only logged as a warning; the page stays shown.
        if (!controller.checkState(this, id)) {
            KMSLog.warn(TAG, decodeString(blob[14], blob[14], blob[14]).intern());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        int id = getPageId();
        if (id == -1) {
            return;
        }

        controller.onLicenseEvent(id);
    }

    @Override
    public void onStateChanged(LicenseState2 state) {
        // Runs applyLicense on the UI thread so subclasses may touch views there; getActivity()
        // must be non-null at this point.
        getActivity().runOnUiThread(new LicenseUpdateRunnable(this, state));
    }

    /**
     * -1 keeps the page out of licence checks; subclasses return their own page id to take part.
     */
    protected int getPageId() {
        return -1;
    }

    protected void applyLicense(LicenseState2 state) {
        // default implementation
    }
}
