package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvania.KisMainActivity;
import com.evvania.KisMainActivityTest;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.issues.AntiPhishingDisabledIssue;
import com.evvania.kmsshared.AppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The issues the app's state raises at a later start, and an issue's action as its row runs it
 * on a tap (the list itself cannot show: its rows' font name is hidden).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.SetUpApplication.class)
public class IssueControllerTest {
    @After
    public void forgetTheSettings() throws InterruptedException {
        AppStartTest.SetUpApplication.finish();
    }

    @Test
    public void theStateRaisesItsIssuesAndTheWebProtectionIssueOpensItsPanel() {
        KisMainActivity main = KisMainActivityTest.openMainScreen();
        IssueSource issues = AppContext.getNetworkMonitor();
        assertNotNull("never scanned", issues.getIssueById(AntivirusLastScanIssue.warningIssueId));
        Issue webProtectionOff = issues.getIssueById(AntiPhishingDisabledIssue.classKey);
        assertNotNull(webProtectionOff);

        ((IssueListItem) webProtectionOff.getListItem()).getClickAction().perform(main, null);
        AppStartTest.deliverTheEvents();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue("on the web protection panel (4)", settings.getExtras().keySet().stream()
                .anyMatch(key -> Integer.valueOf(4).equals(settings.getExtras().get(key))));
    }

    /**
     * The scan's states: a running scan shows its progress in place of the last-scan warning; one
     * that ends with objects it could not scan lists them, one that ends clean lists none.
     */
    @Test
    public void aScanShowsItsProgressAndThenWhatItLeftUnscanned() {
        IssueSource issues = AppContext.getNetworkMonitor();
        ScanStatus running = ScanStatus.createRunning();
        AppContext.getEventBus().publish(AntivirusEventType.ServiceStateChanged.newEvent(running));
        AppStartTest.deliverTheEvents();
        assertNotNull(issues.getIssueById(AntivirusScanningInfoIssue.issueId));
        assertNull(issues.getIssueById(AntivirusLastScanIssue.warningIssueId));

        AppContext.getEventBus().publish(AntivirusEventType.ServiceStateChanged.newEvent(running.finish(3)));
        AppStartTest.deliverTheEvents();
        assertNull(issues.getIssueById(AntivirusScanningInfoIssue.issueId));
        assertNotNull(issues.getIssueById(AntivirusNewObjectsToScanIssue.issueId));

        AppContext.getEventBus().publish(AntivirusEventType.ServiceStateChanged.newEvent(running.finish(0)));
        AppStartTest.deliverTheEvents();
        assertNull(issues.getIssueById(AntivirusNewObjectsToScanIssue.issueId));
    }
}
