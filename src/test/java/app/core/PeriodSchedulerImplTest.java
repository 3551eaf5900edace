package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PeriodSchedulerImplTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Records what the scheduler asks for; a reminder kind counts as shown once it is marked. */
    static class Recorder implements StoreAccess, MessageEventListener {
        final List<String> shown = new ArrayList<>();
        long nextCheck = -1;
        boolean marked;
        int cleared;

        @Override public void clear() { cleared++; }
        @Override public void markDone(Calendar calendar) { marked = true; }
        @Override public boolean isMarked(int kind, long time) { return marked; }
        @Override public boolean isMarkedInRange(int kind, long from, long to, String title) { return marked; }
        @Override public void onNewsRemoved(long time) { nextCheck = time; }
        @Override public void onMessageShown(long from, long to, IpmMessageSeverityEnum severity, boolean dismissable) {
            shown.add(from + "-" + to + " " + severity + (dismissable ? " dismissable" : ""));
        }
        @Override public void onMessageQueued(MessageInfo info, int kind, long from, long to, String body, String footer) {
            shown.add("queued " + kind);
        }
    }

    private static LicenseState2 subscription(int retryCount, long endTime) {
        LicenseState2.LicenseDetails details = (LicenseState2.LicenseDetails) Proxy.newProxyInstance(
                LicenseState2.class.getClassLoader(), new Class<?>[]{LicenseState2.LicenseDetails.class},
                (proxy, method, args) -> method.getName().equals("getEndTime") ? (Object) endTime : null);
        return (LicenseState2) Proxy.newProxyInstance(LicenseState2.class.getClassLoader(), new Class<?>[]{LicenseState2.class},
                (proxy, method, args) -> method.getName().equals("getRetryCount") ? (Object) retryCount
                        : method.getName().equals("getDetails") ? details : null);
    }

    private static Recorder run(int retryCount, long endTime) {
        Recorder recorder = new Recorder();
        PeriodSchedulerImpl scheduler = new PeriodSchedulerImpl(recorder, recorder, null);
        long now = System.currentTimeMillis();
        scheduler.setRules(new ScheduledMessage(now - DAY, now + 400 * DAY, "renew", 0, 0, 1, 0, 0, "body", "footer"));
        scheduler.setProfile(subscription(retryCount, endTime));
        scheduler.run();
        return recorder;
    }

    @Test
    public void aSubscriptionIsRemindedOnTheFixedDaysBeforeItEndsAndInWindowsFarAhead() {
        long expiry = System.currentTimeMillis() + 7 * DAY;
        Recorder recorder = run(2, expiry);
        assertEquals(1, recorder.cleared);
        assertEquals((expiry - 7 * DAY) + "-" + (expiry - 6 * DAY) + " SeverityMedium", recorder.shown.get(0));
        assertEquals(expiry - 6 * DAY, recorder.nextCheck);

        Recorder between = run(2, System.currentTimeMillis() + 10 * DAY);
        assertEquals(1, between.shown.size());
        assertTrue(between.marked);

        Recorder farAhead = run(2, System.currentTimeMillis() + 60 * DAY);
        assertTrue(farAhead.shown.get(0), farAhead.shown.get(0).endsWith("SeverityLow dismissable"));
    }

    @Test
    public void afterTheEndRemindersRunForAMonthAndOnlyForASubscription() {
        Recorder expired = run(2, System.currentTimeMillis() - 5 * DAY);
        assertTrue(expired.shown.get(0), expired.shown.get(0).endsWith("SeverityMedium"));

        assertTrue(run(2, System.currentTimeMillis() - 40 * DAY).shown.isEmpty());

        Recorder notSubscription = run(0, System.currentTimeMillis() + 7 * DAY);
        assertTrue(notSubscription.shown.isEmpty());
        assertEquals(1, notSubscription.cleared);
        assertFalse(notSubscription.marked);
    }
}
