package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvania.antispam.AntiSpamStorage;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.SMSEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsFilterTest {
    @Before
    public void setUp() {
        CallFilterTestAccess.freshApp();
    }

    private Map<String, SMSEvent> received() {
        Map<String, SMSEvent> events = new HashMap<String, SMSEvent>();
        for (Iterator<SMSEvent> i = AppContext.getSessionInfo().smsEventIterator(); i.hasNext(); ) {
            SMSEvent event = i.next();
            events.put(event.mPhoneNumber, event);
        }
        return events;
    }

    @Test
    public void anSmsFromABlockedNumberIsBlockedOthersPass() {
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        SettingsRegistry.getTertiarySettings().setValue(2, 1);
        KMSApplication.getInstance().initialize();

        CallFilterTestAccess.deliverSms("+15550111", "win a prize");
        CallFilterTestAccess.deliverSms("+15550222", "see you at six");

        Map<String, SMSEvent> events = received();
        assertEquals("win a prize", events.get("+15550111").getSMSBody());
        assertTrue(events.get("+15550111").isBlocked());
        assertFalse(events.get("+15550222").isBlocked());
    }
}
