package com.evvania.ipm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.IpmMessage2;
import app.core.ScheduleStore;

@RunWith(RobolectricTestRunner.class)
public class IpmMessageCancelledReceiverTest {
    @Test
    public void dismissingANewsNotificationMarksItsMessage() {
        Context app = RuntimeEnvironment.getApplication();
        ScheduleStore store = KMSApplication.getInstance().getScheduleStore();
        long id = store.addTaskEntry(new IpmMessage2(-1L, IpmMessageSeverityEnum.SeverityMedium, "Offer", "Half price",
                "file:///news/offer.html", MessageContentType.ContentUrl, true, true, "offer-1"));
        assertTrue(store.findTask(id).important);

        app.sendBroadcast(new Intent(app, IpmMessageCancelledReceiver.class).putExtra("message", id));
        ShadowLooper.idleMainLooper();

        assertFalse(store.findTask(id).important);
    }
}
