package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The hidden contacts screen as the app opens it. This build's licence refuses the feature behind
 * the add button, so adding is refused there; a number already on the list is edited and removed
 * through its row.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenContactsScreenTest {
    @Before
    public void setUp() {
        Application app = CallFilterTestAccess.freshApp();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(PermissionUtils.ppPermissions);
        ReflectionHelpers.setStaticField(AppContext.class, "privacyProtection", null);
        ReflectionHelpers.setStaticField(PPItemsStorage.class, "_instance", null);
        NotificationSettings settings = SettingsRegistry.getQuinarySettings();
        settings.setValue(1, false);
        settings.saveAll();
        KMSApplication.getInstance().initialize();
    }

    @Test
    public void addIsRefusedByTheLicenceAndAListedNumberIsEditedAndRemoved() {
        PPItemsStorage.getInstance().addPhone("+15550222");
        Intent intent = HiddenContactsActivity.createIntent(KMSApplication.getInstance());
        // The app's task is the running one, as on a device when its screen shows.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) KMSApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        HiddenContactsActivity activity = Robolectric.buildActivity(HiddenContactsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HiddenContactsFragment fragment = (HiddenContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        FragmentManager dialogs = fragment.getChildFragmentManager();
        assertEquals(1, list.getAdapter().getCount());

        assertFalse(fragment.getView().findViewById(R.id.activity_button).isEnabled());

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((HiddenContactsFragment.PhoneOptionsDialog) dialogs.findFragmentByTag(HiddenContactsFragment.PhoneOptionsDialog.TAG)).onClick(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        HiddenContactsFragment.PhoneEditDialog editor = (HiddenContactsFragment.PhoneEditDialog) dialogs.findFragmentByTag(HiddenContactsFragment.PhoneEditDialog.TAG);
        ((EditText) editor.getDialog().findViewById(R.id.phone)).setText("+15550333");
        editor.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PPItemsStorage.getInstance().containsNumber("+15550333"));
        assertFalse(PPItemsStorage.getInstance().containsNumber("+15550222"));

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((HiddenContactsFragment.PhoneOptionsDialog) dialogs.findFragmentByTag(HiddenContactsFragment.PhoneOptionsDialog.TAG)).onClick(null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((HiddenContactsFragment.DeletePhoneDialog) dialogs.findFragmentByTag(HiddenContactsFragment.DeletePhoneDialog.TAG)).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(PPItemsStorage.getInstance().containsNumber("+15550333"));
        assertNull(dialogs.findFragmentByTag(HiddenContactsFragment.ContactInListDialog.TAG));
    }
}
