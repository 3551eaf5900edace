package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evvania.antispam.AntiSpamStorage;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class CallFilterTest {
    private Application app;

    @Before
    public void setUp() {
        app = CallFilterTestAccess.freshApp();
    }

    @Test
    public void aRingingCallFromABlockedNumberIsEndedAnAllowedOnePasses() {
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        SettingsRegistry.getTertiarySettings().setValue(2, 1);
        KMSApplication.getInstance().initialize();

        CallFilterTestAccess.ring("+15550222");
        assertFalse(AppContext.getSessionInfo().voiceEventIterator().hasNext());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        CallFilterTestAccess.ring("+15550111");
        Iterator<VoiceEvent> calls = AppContext.getSessionInfo().voiceEventIterator();
        VoiceEvent call = calls.next();
        assertEquals("+15550111", call.mPhoneNumber);
        assertTrue(call.isBlocked());
        // the app covers the call screen while the call is ended
        assertEquals(TransparentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
