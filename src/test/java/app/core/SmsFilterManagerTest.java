package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norsavia.securesms.SecureSmsCallback;
import com.norsavia.securesms.SecureSmsFilterItem;
import com.norsavia.securesms.SecureSmsHandleResult;
import com.norsavia.securesms.SmsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's secure SMS list as a host drives it: only its numbers reach the host's callback. */
@RunWith(RobolectricTestRunner.class)
public class SmsFilterManagerTest {
    private final List<String> asked = new ArrayList<String>();

    @Test
    public void smsFromAListedNumberGoesToTheHostOnceAndOthersPass() {
        Application app = CallFilterTestAccess.freshApp();
        SmsFilterManager manager = new SmsFilterManager(new FileServiceStateStorage(app, 3), new SecureSmsCallback() {
            @Override
            public SecureSmsHandleResult onSecureSms(SmsInfo sms) {
                asked.add(sms.getSmsPhoneNumber() + " " + sms.getSmsBody());
                return SecureSmsHandleResult.Block;
            }
        }, app);
        manager.addItem(new SecureSmsFilterItem("+1 555-0111"));
        manager.saveSettings();
        manager.ensureLoaded();

        CallFilterTestAccess.deliverSms("+15550111", "code 4321");
        CallFilterTestAccess.deliverSms("+15550111", "code 4321");
        CallFilterTestAccess.deliverSms("+15550222", "see you");

        assertEquals(1, asked.size());
        assertEquals("+15550111 code 4321", asked.get(0));
        manager.unregister();
    }
}
