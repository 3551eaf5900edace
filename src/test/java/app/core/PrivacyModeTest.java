package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evvania.KisMainActivity;
import com.evvania.KisMainActivityTest;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turning privacy protection on: the dialog's switch, the toggle dialog and the screen going off.
 * Hiding is a licensed feature (18); the licence here refuses it, so every way in stops at that
 * check and the data stays in sight.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyModeTest {
    private Application app;
    private PhoneStores sms;

    @Before
    public void setUp() {
        app = CallFilterTestAccess.freshApp();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(PermissionUtils.ppPermissions);
        ReflectionHelpers.setStaticField(AppContext.class, "privacyProtection", null);
        ReflectionHelpers.setStaticField(PPItemsStorage.class, "_instance", null);
        NotificationSettings settings = SettingsRegistry.getQuinarySettings();
        settings.setValue(1, false);
        settings.setValue(7, false);
        settings.setValue(9, 0L);
        settings.saveAll();
        sms = PhoneStores.sms();
        ContentValues row = new ContentValues();
        row.put(Telephony.Sms.ADDRESS, "+15550222");
        row.put(Telephony.Sms.BODY, "private");
        row.put(Telephony.Sms.TYPE, 1);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row);
    }

    @Test
    public void theSwitchAsksForTheModeChangeOnlyWhenThereIsSomethingToHide() {
        final List<UiEventType> asked = new ArrayList<UiEventType>();
        AppContext.getEventBus().subscribe(UiEvent.class, new EventHandler<UiEvent>() {
            @Override
            public void handle(UiEvent event) {
                asked.add(event.getEventType());
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrivacyProtectionDialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = CallFilterTestAccess.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        shadowOf(list).performItemClick(0);
        AppStartTest.deliverTheEvents();
        assertEquals(app.getString(R.string.str_main_menu_pp_data_nothing_to_hide), ShadowToast.getTextOfLatestToast());
        assertTrue(asked.isEmpty());

        PPItemsStorage.getInstance().addPhone("+15550222");
        AppStartTest.deliverTheEvents();
        shadowOf(list).performItemClick(0);
        AppStartTest.deliverTheEvents();
        assertEquals(Arrays.asList(UiEventType.ChangePrivacyProtectionMode), asked);
    }

    @Test
    public void withTheFeatureRefusedNeitherTheToggleDialogNorTheScreenGoingOffHides() {
        PPItemsStorage.getInstance().addPhone("+15550222");
        Robolectric.buildService(KMSDaemon.class).create().startCommand(0, 1);
        KMSApplication.getInstance().initialize();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PrivacyToggleDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "toggle");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_pp_toggle_mode_tohidden), shadowOf((android.app.ProgressDialog) progress).getMessage());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // the timed hide, as its alarm (job 2) starts it
        new AlarmEventFactory().getEvent(2).onStartEvent();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppContext.getProfileStore().isEnabled());
        assertFalse(SettingsRegistry.getQuinarySettings().isReminderEnabled());
        assertEquals(Arrays.asList("private"), sms.column("sms", Telephony.Sms.BODY));
    }

    @After
    public void forgetTheSettings() {
        AppStartTest.SetUpApplication.forgetTheSettings();
    }

    @Test
    @Config(application = AppStartTest.SetUpApplication.class)
    public void theMainScreensButtonOffersThePremiumWizardWhileTheFeatureIsRefused() {
        KisMainActivity main = KisMainActivityTest.openMainScreen();
        main.getWindow().getDecorView().findViewWithTag(ButtonId.PRIVACY_PROTECTION_MENU_BUTTON).performClick();
        AppStartTest.deliverTheEvents();
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumWizardActivity.class.getName(), wizard.getComponent().getClassName());
    }
}
