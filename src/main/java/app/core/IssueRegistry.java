/*
 * Builds the app's current issue list on first use by querying license, anti-theft, portal, scan
 * and settings state in a fixed order, then caches it in a volatile field behind synchronized
 * loading. Reads get an unmodifiable view. Updates are copy-on-write: replaceIssue copies the
 * registry, edits the copy through applyIssueChange, publishes an event and returns the copy.
 * refresh instead rebuilds the cache in place and publishes an update-all event.
 */
package app.core;

import com.evvania.antivirus.AntivirusDisabledIssue;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.issues.AntiPhishingDisabledIssue;
import com.evvania.issues.AntiThiefAccountExpiredIssue;
import com.evvania.issues.AntiThiefAccountNotValidatedIssue;
import com.evvania.issues.AntiThiefInvalidRegistrationDataIssue;
import com.evvania.issues.AntiThiefNotConfiguredIssue;
import com.evvania.issues.DeviceAdminInactiveIssue;
import com.evvania.issues.GpsDisabledIssue;
import com.evvania.issues.IssueEventType;
import com.evvania.issues.KsnSkippedIssue;
import com.evvania.issues.LicenseInfoExpiredIssue;
import com.evvania.issues.LicenseInfoIssue;
import com.evvania.issues.LicenseNotActiveIssue;
import com.evvania.issues.PrivacyProtectionStatusIssue;
import com.evvania.issues.UcpDisconnectedIssue;
import com.evvania.issues.UcpRegisterPurchaseErrorIssue;
import com.evvania.issues.UcpSkippedIssue;
import com.evvania.issues.WatchIssue;
import com.evvania.kmsshared.Utils;
import com.evvania.ucp.UcpRegisterPurchaseErrorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IssueRegistry {
    /**
     * Null means the list is not built yet; loadIssues fills it on demand.
     */
    private volatile List<Issue> issues = null;

    public List<Issue> getIssues() {
        // The view wraps the cached list itself rather than a snapshot; only writes through the
        // view are blocked.
        return Collections.unmodifiableList(loadIssues());
    }

    /**
     * Synchronized so two first callers cannot both build the list.
     */
    private synchronized List<Issue> loadIssues() {
        if (issues == null) {
            issues = buildIssueList();
        }
        return issues;
    }

    public IssueRegistry copy() {
        IssueRegistry registry = new IssueRegistry();
        // Loads this registry's list first, then gives the copy its own ArrayList holding the same
        // Issue objects, so edits on the copy leave this list untouched.
        registry.issues = new ArrayList<>(getIssues());
        return registry;
    }

    private static List<Issue> buildIssueList() {
        List<Issue> list = new ArrayList<>();

        // Each branch adds one license issue: blocked gives create(), valid state gives the
        // expired variant, anything else the default. It therefore always sits at index 0.
        LicenseStatus3 status = AppContext.getLicenseChecker().getChecker();
        if (status.isBlocked()) {
            list.add(LicenseInfoIssue.create());
        } else if (status.isValidState()) {
            list.add(LicenseInfoIssue.createExpired());
        } else {
            list.add(LicenseInfoIssue.createDefault());
        }

        // With no warning, the stale variant is added instead, so one last-scan entry follows the
        // license entry either way.
        AntivirusLastScanIssue antivirusLastScanIssue = AntivirusLastScanIssue.createWarning();
        if (antivirusLastScanIssue != null) {
            list.add(antivirusLastScanIssue);
        } else {
            list.add(AntivirusLastScanIssue.createStale());
        }

        // These factories can return null when their condition does not hold, so each result is
        // checked before adding.
        LicenseNotActiveIssue licenseNotActiveIssue = LicenseNotActiveIssue.createIfNotActive();
        if (licenseNotActiveIssue != null) {
            list.add(licenseNotActiveIssue);
        }
        LicenseInfoExpiredIssue licenseInfoExpiredIssue = LicenseInfoExpiredIssue.createIfExpired();
        if (licenseInfoExpiredIssue != null) {
            list.add(licenseInfoExpiredIssue);
        }
        GpsDisabledIssue gpsDisabledIssue = GpsDisabledIssue.create();
        if (gpsDisabledIssue != null) {
            list.add(gpsDisabledIssue);
        }

        AntiThiefSettings settings = AppContext.getDataSource();
        // For example, enabled with AT commands also enabled adds nothing; enabled without them
        // adds the device-admin issue.
        if (settings.isEnabled() && !settings.isAtCommandsEnabled()) {
            list.add(DeviceAdminInactiveIssue.create());
        }
        AntiThiefAccountNotValidatedIssue antiThiefAccountNotValidatedIssue = AntiThiefAccountNotValidatedIssue.create();
        if (antiThiefAccountNotValidatedIssue != null) {
            list.add(antiThiefAccountNotValidatedIssue);
        }
        if (settings.hasPendingState()) {
            list.add(AntiThiefAccountExpiredIssue.create());
        }
        if (settings.isUnlockBlocked()) {
            list.add(AntiThiefInvalidRegistrationDataIssue.create());
        }

        AntiPhishingDisabledIssue antiPhishingDisabledIssue = AntiPhishingDisabledIssue.createIfMissing(AppContext.getErrorReporter().isEnabled());
        if (antiPhishingDisabledIssue != null) {
            list.add(antiPhishingDisabledIssue);
        }
        // Slot 6 is raised when the portal account is lost and cleared when the device connects;
        // slot 13 is raised when the user skips the portal sign-in and cleared once connected.
        if (SettingsRegistry.getUndenarySettings().isVisible()) {
            list.add(UcpDisconnectedIssue.create());
        }
        if (SettingsRegistry.getUndenarySettings().isAutoStart()) {
            list.add(new UcpSkippedIssue());
        }
        // Entry 10 counts the new apps not scanned yet: NewAppsWatcher adds one, a scan clears it.
        int newObjectCount = (Integer) SettingsRegistry.getPrimarySettings().getValue(10);
        if (newObjectCount > 0) {
            list.add(new AntivirusNewObjectsToScanIssue(newObjectCount));
        }

        Issue createIssue = AntivirusDisabledIssue.createIssue();
        if (createIssue != null) {
            list.add(createIssue);
        }

        if (SettingsRegistry.getUndenarySettings().getErrorType() == UcpRegisterPurchaseErrorType.OrderAlreadyRegisteredError) {
            list.add(UcpRegisterPurchaseErrorIssue.create());
        }
        if (Utils.isKsnSkipped()) {
            list.add(KsnSkippedIssue.create());
        }
        if (!MobileStatusStorage.shouldRunCheck()) {
            list.add(new AntiThiefNotConfiguredIssue());
        }

        if (AppContext.getProfileStore().isEnabled()) {
            list.add(new PrivacyProtectionStatusIssue());
        }
        if (SettingsRegistry.getSeptenarySettings().isWatchAvailable()) {
                list.add(WatchIssue.create());
        }

        return list;
    }

    /**
     * Returns the copy when something changed and this registry otherwise, so callers must keep
     * the returned instance. The event kind follows the change, e.g. replacing an existing key
     * publishes a changed event with the new issue.
     */
    public IssueRegistry replaceIssue(String key, Issue issue) {
        IssueRegistry registry = copy();
        IssueChange change = registry.applyIssueChange(key, issue);
        if (change != null) {
            AppContext.getEventBus().publish(change.getChangeType().getIssueEventType().newEvent(change.getIssue()));
            return registry;
        }
        return this;
    }

    /**
     * Appends at the end, so a replaced issue moves to the last slot.
     */
    private void addIssue(Issue issue) {
        loadIssues().add(issue);
    }

    // Removes all issues with the given key and adds the new one; returns the resulting change or null if nothing changed.
    private IssueChange applyIssueChange(String key, Issue issue) {
        // Every issue with the key is removed and the last one matched is kept, so duplicates
        // collapse into one replacement. The key must be non-null because equals is called on it.
        Issue existing = null;
        for (Iterator<Issue> iter = loadIssues().iterator(); iter.hasNext(); ) {
            Issue candidate = iter.next();
            if (key.equals(candidate.getKey())) {
                existing = candidate;
                iter.remove();
            }
        }
        // Four outcomes: old and new give changed(new), old only gives removed(old), new only
        // gives added(new), and neither gives null with the list unchanged.
        if (existing != null) {
            if (issue != null) {
                addIssue(issue);
                return IssueChange.changed(issue);
            }
            return IssueChange.removed(existing);
        }
        if (issue != null) {
            addIssue(issue);
            return IssueChange.added(issue);
        }

        return null;
    }

    public synchronized void refresh() {
        // Cleared and rebuilt under the same lock, which loadIssues re-enters, so no other
        // synchronized caller sees the null.
        issues = null;
        loadIssues();
        AppContext.getEventBus().publish(IssueEventType.UpdatedAll.newEvent(
                issues.get(0) /* never empty: a license issue is always added */));
    }
}
