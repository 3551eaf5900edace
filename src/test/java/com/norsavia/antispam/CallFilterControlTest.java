package com.norsavia.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.CallFilterTestAccess;
import app.core.FileServiceStateStorage;

/** The SDK's call filter as a host drives it: its black list decides the SMS the receiver hands in. */
@RunWith(RobolectricTestRunner.class)
public class CallFilterControlTest {
    private final List<String> rules = new ArrayList<String>();
    private final List<String> blocked = new ArrayList<String>();
    private final CustomFilter host = new CustomFilter() {
        @Override
        public void onBlackList(String rule, CallFilterEvent event, CallFilterEventOrigin origin) {
            rules.add(rule);
        }

        @Override
        public void onWhiteList(String rule, CallFilterEvent event, CallFilterEventOrigin origin) {
        }

        @Override
        public void onEventBlocked(CallFilterEvent event, CallFilterEventOrigin origin) {
            blocked.add(event.getNumber() + " " + event.getBody() + " " + origin);
        }

        @Override
        public int onBothLists(CallFilterEvent event, boolean incoming, CallFilterEventOrigin origin) {
            return 1;
        }
    };

    @Test
    public void smsFromAHostsBlackListIsBlockedAndReported() throws Exception {
        Application app = CallFilterTestAccess.freshApp();
        CallFilterControl control = new CallFilterControlFactoryImpl().create(new FileServiceStateStorage(app, 0), host, app);
        control.setFilteringMode(1);
        assertEquals(0, control.addToBlackList(new CallFilterItemFactoryImpl().createSmsFilterItem("+15550111", null)));
        control.saveChanges();
        control.startFiltering();
        assertTrue(control.isFiltering());

        CallFilterTestAccess.deliverSms("+15550111", "cheap loans");
        CallFilterTestAccess.deliverSms("+15550222", "see you");

        assertEquals("+15550111", rules.get(0));
        assertEquals(1, blocked.size());
        assertEquals("+15550111 cheap loans SMSBroadcastReceiver", blocked.get(0));
        control.stopFiltering();
    }
}
