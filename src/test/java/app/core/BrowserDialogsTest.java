package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.hero.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Setup: the dialogs that name the supported browsers and the default browser, with the way into
 * that browser, and the way to reset a default browser whose links are not checked.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDialogsTest {
    private FragmentActivity activity;

    /** Installs a browser that opens web links, with its launcher activity. */
    private static void installBrowser(String packageName, String activityName, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = activityName;
        activityInfo.applicationInfo = app;
        activityInfo.nonLocalizedLabel = label;
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activityInfo;
        resolve.nonLocalizedLabel = label;
        resolve.filter = new IntentFilter(Intent.ACTION_VIEW);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), resolve);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, resolve);
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /** The browsers looked up here are forgotten: a later test finds the ones of its own device. */
    @After
    public void forgetTheBrowsers() {
        ReflectionHelpers.setStaticField(BrowsersIndexInfo.class, "instance", null);
    }

    private Dialog show(BaseDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    @Test
    public void supportedBrowsersAreNamed() {
        Dialog dialog = show(SupportedBrowsersDialog.newInstance());
        TextView message = dialog.findViewById(R.id.message);
        assertEquals("Web protection checks links in these browsers: Chrome, Browser, Firefox.", message.getText().toString());
    }

    @Test
    public void unsupportedDefaultBrowserIsToBeReset() {
        installBrowser("com.example.oldbrowser", "com.example.oldbrowser.Main", "Old Browser");
        BrowsersIndexInfo.create(activity);
        final int[] selected = {0};
        Dialog dialog = DialogHelper2.createBrowserDialog(activity, 2, new DialogHelper2.DialogSelectionCallback() {
            @Override
            public void onSelected3(int dialogId) {
                selected[0] = dialogId;
            }
        }, true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialog.findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("Old Browser"));
        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Continue opens the browser's app settings, where its defaults are cleared.
        assertEquals("com.android.settings", started.getComponent().getPackageName());
        assertEquals("com.example.oldbrowser", started.getData().getSchemeSpecificPart());
        assertEquals(2, selected[0]);
    }

    @Test
    public void defaultBrowserIsShownAndOpened() {
        installBrowser("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        Dialog dialog = show(DefaultBrowserDialog.newInstance(true));
        TextView browser = dialog.findViewById(R.id.default_browser_info);
        assertEquals("Chrome", browser.getText().toString());

        browser.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.chrome", started.getComponent().getPackageName());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutDefaultBrowserTheInfoOpensNothing() {
        Dialog dialog = show(DefaultBrowserDialog.newInstance(true));
        TextView browser = dialog.findViewById(R.id.default_browser_info);
        assertEquals("No default browser is set", browser.getText().toString());

        browser.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutDefaultBrowserTheRunButtonOpensNothing() {
        ThemedAlertDialog dialog = (ThemedAlertDialog) show(DefaultBrowserDialog.newInstance(false));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
