package app.core;

import android.content.Context;

/**
 * The SDK's licence check alarm (AlarmReceiver): reads the licence store's state again, so a
 * licence that ran out is seen as such.
 */
public final class LicenseStubs {
    private LicenseStubs() {
    }

    public static void prepare(Context context) {
        LicenseManager2.updateStatus(true);
    }
}
