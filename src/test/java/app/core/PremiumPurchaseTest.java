package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.hero.R;
import com.evvania.ipm.gui.IpmLicenseNotificationActivity;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing jobs from the app's start: the premium screens, and a purchase offered by a licence
 * message, through the app's billing code to the store stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {
    /** Only here, among the tests, does the store answer that a purchase was paid. */
    @Implements(OpenIabHelper.class)
    public static class PaidStore {
        @Implementation
        protected void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                IabHelper.OnIabPurchaseFinishedListener listener) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "paid"), new Purchase("GooglePlay", sku,
                    "token-1", System.currentTimeMillis(), Purchase.STATE_PURCHASED, "{\"orderId\":\"order-1\"}", "signed"));
        }
    }

    /** A phone with the app store; the app's task is the running one. */
    @Before
    public void likeAPhoneWithTheStore() {
        KMSApplication app = KMSApplication.getInstance();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, PremiumWizardActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        SettingsRegistry.getOctonarySettings().enable();
    }

    @After
    public void forgetThePurchase() {
        PurchaseSettings purchase = SettingsRegistry.getSenarySettings();
        purchase.setLimit(0);
        purchase.clearPurchase();
        purchase.saveAll();
        // and the finished setup: a later test's app starts as at a first start
        AppStartTest.SetUpApplication.forgetTheSettings();
    }

    @Test
    public void thePremiumWizardShowsTheFeatureItWasOpenedForAndStopsAtTheLicence() {
        // Step 3 is the one the main screen's privacy button asks for.
        PremiumWizardActivity wizard = Robolectric.buildActivity(PremiumWizardActivity.class,
                PremiumWizardActivity.createIntent(KMSApplication.getInstance(), 3)).setup().get();
        ShadowLooper.idleMainLooper();
        ArrayList<View> shown = new ArrayList<>();
        wizard.getWindow().getDecorView().findViewsWithText(shown,
                wizard.getString(R.string.str_premium_wizard_privacy_protection_title), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the privacy feature's page", shown.isEmpty());
        wizard.findViewById(R.id.show_description).performClick();
        ShadowLooper.idleMainLooper();
        TextView description = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(wizard.getString(R.string.str_feature_privacy_protection_message), description.getText().toString());

        wizard.findViewById(R.id.get_premium).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("without a licence the offer to buy or activate one opens",
                ShadowDialog.getLatestDialog() instanceof GPlayActivationDialog);
    }

    @Test
    public void aPurchaseTheStoreLeavesUnpaidKeepsTheAppFree() {
        IpmLicenseNotificationActivity offer = buyFromALicenceMessage();
        assertNull("the store flow ended and its helper was let go", offer.getHelper());
        assertFalse(AppContext.getLicenseChecker().isLicensed());
        assertEquals("no purchase kept", 0, SettingsRegistry.getSenarySettings().getLimit());
    }

    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "org.onepf.oms")
    public void aPaidPurchaseReachesTheLicence() {
        buyFromALicenceMessage();
        PurchaseSettings purchase = SettingsRegistry.getSenarySettings();
        assertEquals("the purchase is kept for the in-app licence", 4, purchase.getLimit());
        assertEquals("{\"orderId\":\"order-1\"}", purchase.getPurchaseToken());
    }

    /** A licence message offering the store is notified, opened and its button pressed. */
    private static IpmLicenseNotificationActivity buyFromALicenceMessage() {
        KMSApplication app = KMSApplication.getInstance();
        app.getNotificationManager().computeSize(new IpmActionMessage(-1L, IpmMessageSeverityEnum.SeverityHigh,
                "Premium", "Get premium", "file:///licence/index.html", "Buy", "Buy",
                IpmButtonActionType.OpenProductStore, "", "premium-1", true));
        Intent posted = null;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            if ("Premium".equals(String.valueOf(shadowOf(notification).getContentTitle()))) {
                posted = shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        assertNotNull(posted);
        IpmLicenseNotificationActivity offer = Robolectric.buildActivity(IpmLicenseNotificationActivity.class, posted).setup().get();
        offer.findViewById(R.id.dialog_action_button).performClick();
        ShadowLooper.idleMainLooper();
        return offer;
    }
}
