package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the filter decides by: number masks, filter modes and which list wins. */
@RunWith(RobolectricTestRunner.class)
public class CellEventBlockerTest {
    @Before
    public void setUp() {
        CallFilterTestAccess.freshApp();
    }

    private static SMSEvent sms(String from, String text) {
        SMSEvent event = new SMSEvent();
        event.mEventType = SMSEvent.EVENT_NEW_SMS_RECIEVED;
        event.mPhoneNumber = from;
        event.mSMSBody = text;
        event.mDate = System.currentTimeMillis();
        return event;
    }

    private static SMSEvent blocked(int mode, SMSEvent event) {
        SettingsRegistry.getTertiarySettings().setValue(2, mode);
        new CellEventBlocker().matches(event);
        return event;
    }

    @Test
    public void numberMasksMatchTheLastSevenDigitsOrTheirWildcards() {
        AntiSpamStorage storage = AntiSpamStorage.instance();
        storage.create(CallFilterTestAccess.rule(1, "+79161234567"));
        storage.create(CallFilterTestAccess.rule(1, "0800*"));
        storage.create(CallFilterTestAccess.rule(1, "12?4"));
        ListMatcher blackList = new ListMatcher(1);
        assertTrue(blackList.isBlacklisted("89161234567"));
        assertTrue(blackList.isBlacklisted("0800555"));
        assertTrue(blackList.isBlacklisted("1234"));
        assertFalse(blackList.isBlacklisted("12345"));
        assertFalse(blackList.isBlacklisted("1600"));
        assertFalse(blackList.isBlacklisted(null));
    }

    @Test
    public void textRulesMatchSmsBodiesIgnoringCaseButNotCalls() {
        AntiSpamItem words = new AntiSpamItem(1);
        words.mCellEventTypes = AntiSpamItem.VOICE | AntiSpamItem.SMS;
        words.mCellValidFields = AntiSpamItem.TEXT_MASK;
        words.mTextMask = "prize";
        AntiSpamStorage.instance().create(words);

        assertTrue(blocked(1, sms("+15550100", "You won a PRIZE")).isBlocked());
        assertFalse(blocked(1, sms("+15550100", "lunch?")).isBlocked());
        VoiceEvent call = new VoiceEvent();
        call.mPhoneNumber = "+15550100";
        call.mEventType = VoiceEvent.EVENT_CALLLOG_ADDED;
        SettingsRegistry.getTertiarySettings().setValue(2, 1);
        new CellEventBlocker().matches(call);
        assertFalse(call.isBlocked());
    }

    @Test
    public void modesDecideWhatPasses() {
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(2, "+15550222"));
        // off: nothing is blocked
        assertFalse(blocked(0, sms("+15550111", "hi")).isBlocked());
        // black list only: unknown numbers pass
        assertFalse(blocked(1, sms("+15550333", "hi")).isBlocked());
        // white list only: everything not on it is blocked
        assertTrue(blocked(2, sms("+15550333", "hi")).isBlocked());
        assertFalse(blocked(2, sms("+15550222", "hi")).isBlocked());
        // both lists: a white number is let through
        SMSEvent white = blocked(3, sms("+15550222", "hi"));
        assertFalse(white.isBlocked());
        assertFalse(white.isHandled());
        assertTrue(blocked(3, sms("+15550111", "hi")).isBlocked());
    }

    @Test
    public void aWhiteNumberAndTextRuleOutranksABlackNumberRule() {
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        AntiSpamItem friend = new AntiSpamItem(2);
        friend.mCellEventTypes = AntiSpamItem.SMS;
        friend.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK | AntiSpamItem.TEXT_MASK;
        friend.mPhoneNumberMask = "+15550111";
        friend.mTextMask = "password";
        assertEquals(0, AntiSpamStorage.instance().create(friend));

        SMSEvent event = blocked(3, sms("+15550111", "the password is swordfish"));
        assertFalse(event.isBlocked());
        assertTrue(event.isHandled());
        assertTrue(blocked(3, sms("+15550111", "buy now")).isBlocked());
    }

    @Test
    public void nonNumericSendersAreBlockedOnlyWhenAsked() {
        assertFalse(blocked(1, sms("SHOP", "sale")).isBlocked());
        SettingsRegistry.getTertiarySettings().setValue(1, true);
        assertTrue(blocked(1, sms("SHOP", "sale")).isBlocked());
        assertFalse(blocked(1, sms("+15550100", "sale")).isBlocked());
    }

    @Test
    public void sentMessagesAndMessagesOlderThanTheResetAreLeftAlone() {
        AntiSpamStorage.instance().create(CallFilterTestAccess.rule(1, "+15550111"));
        SMSEvent sent = sms("+15550111", "hi");
        sent.mEventType = SMSEvent.EVENT_SENT_CHANGED;
        assertFalse(blocked(1, sent).isBlocked());
        AppContext.getViewModelFactory().reset();
        SMSEvent old = sms("+15550111", "hi");
        old.mDate -= 60000;
        assertFalse(blocked(1, old).isBlocked());
    }

    @Test
    public void aModeOutsideZeroToThreeIsRefused() {
        AntispamSettings settings = AppContext.getViewModelFactory();
        try {
            settings.setMode(4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        settings.setMode(3);
        assertEquals(3, settings.getMode());
        assertTrue(settings.isComponentStarted());
    }
}
