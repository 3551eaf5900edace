package com.evvania.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.evvania.kmsshared.KMSApplication;

import app.core.AntiPhishingActivity;
import app.core.CallBlockerFeature;
import app.core.FeatureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerActivityTest {
    @Test
    public void theEntrySwitchesTheFeatureOnAndOpensTheBlackList() {
        KMSApplication app = KMSApplication.getInstance();
        String name = new CallBlockerFeature().getName();
        FeatureManager features = app.getFeatureManager();
        assertNull(features.getFeature(name));

        CallBlockerActivity activity = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        assertNotNull(features.getFeature(name));
        assertEquals(AntiPhishingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        features.disableAll();
        assertNull(features.getFeature(name));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CallBlockerActivity.class)));
    }
}
