/*
 * Represents a warning issue that reports how many new objects are waiting to be scanned and asks
 * for a quick scan when acted on. The count given to the constructor feeds both the title and the
 * description.
 */
package com.evvania.antivirus;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

import app.core.AppContext;
import app.core.ValueSelector;

public final class AntivirusNewObjectsToScanIssue extends AbstractIssue {
    public static final String issueId = AntivirusNewObjectsToScanIssue.class.getName();

    private final int newObjectCount;

    public AntivirusNewObjectsToScanIssue(int newObjectCount) {
        super(issueId, IssueType.Warning, R.string.kis_issues_antivirus_new_objects_to_scan, -1);
        this.newObjectCount = newObjectCount;
    }

    @Override
    public CharSequence getDescription() {
        // ValueSelector picks one of four description strings from newObjectCount, and the same
        // count is the format argument.
        return AppContext
                .getApplication()
                .getString(
                        ValueSelector
                            .pickWithThreshold(
                                    newObjectCount,
                                    R.string.kis_issues_antivirus_new_objects_to_scan_info_one,
                                    R.string.kis_issues_antivirus_new_objects_to_scan_info_few,
                                    R.string.kis_issues_antivirus_new_objects_to_scan_info_many,
                                    R.string.kis_issues_antivirus_new_objects_to_scan_info_too_many),
                        newObjectCount);
    }

    @Override
    public CharSequence getTitle() {
        // getTextResId returns the resource passed to the superclass constructor, which is
        // formatted here with the count.
        return AppContext.getApplication().getString(getTextResId(), newObjectCount);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void refresh() {
        // Publishes a request for a Quick scan on the event bus rather than running the scan here.
        AppContext.getEventBus().publish(
                UiEventType.TypedScanRequested.newEvent(AntivirusScanType.Quick));
    }
}
