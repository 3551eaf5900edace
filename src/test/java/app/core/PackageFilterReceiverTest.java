package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The application's start registers the package filter: the system's ordered question whether a
 * package may be restarted is stopped for this app's package and goes on for any other.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageFilterReceiverTest {
    @Test
    public void restartQueryForThisAppIsAbortedOthersGoOn() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> reached = new ArrayList<>();
        IntentFilter filter = new IntentFilter(Intent.ACTION_QUERY_PACKAGE_RESTART);
        filter.addDataScheme("package");
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reached.add(intent.getData().getSchemeSpecificPart());
            }
        }, filter);

        for (String name : new String[]{"org.example.other", app.getPackageName()}) {
            Intent query = new Intent(Intent.ACTION_QUERY_PACKAGE_RESTART, Uri.fromParts("package", name, null))
                    .putExtra(Intent.EXTRA_PACKAGES, new String[]{name});
            app.sendOrderedBroadcast(query, null);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[org.example.other]", reached.toString());
    }
}
