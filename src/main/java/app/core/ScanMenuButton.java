/*
 * Main-menu scan button: a click cancels the scan while the menu is open, or else requests a scan.
 * The quickScanPending flag, set by refreshState from antivirus issues, turns the next request
 * into a quick scan. refreshState also tints the icon with the warning color when a relevant issue
 * is unpinned. cancelScan and resetState clear the flag and switch the menu's display for this
 * button.
 */
package app.core;

import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.menu.KisMenuButton;
import com.evvania.menu.MenuButtonState;

final class ScanMenuButton extends KisMenuButton {
    private static final byte[] encodedChars = new byte[]{(byte) 46, (byte) -55, (byte) 112, (byte) -126, (byte) -23, (byte) 5, (byte) -1, (byte) 1, (byte) -6, (byte) 11, (byte) 80, (byte) -81, (byte) 1, (byte) 21, (byte) -17, (byte) 17, (byte) 45, (byte) 28};
    private static int decodeSeed = 89;
    /**
     * Set by refreshState when an unpinned new-objects issue exists, or when an unpinned last-scan
     * issue has no scan date. onClick uses it once, and cancelScan and resetState clear it.
     */
    private boolean quickScanPending = false;

    public ScanMenuButton(MainMenuFragment eh) {
        super(eh, com.evvania.hero.R.string.kis_menu_scan, com.evvania.hero.R.drawable.ic_menu_scan, ButtonId.SCAN_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        GA.難經本義(GA.MainWindowActions.ScanButtonPressed);
        // The view can be null, and then only the icon reset is skipped; the click still goes on.
        View buttonView = getMenu().getButtonView(this);
        if (buttonView != null) {
            applyState(buttonView, MenuButtonState.Normal);
        }
        // While the menu is open, a click means cancel, and the scan-source analytics action below
        // is not recorded.
        if (getMenu().isMenuOpen()) {
            AppContext.getEventBus().publish(UiEventType.ScanCancelRequested.newEvent());
            return;
        }
        GA.難經本義(GA.AvStartScanFrom.ScanFromMain);
        // One-shot: the flag is cleared before publishing, so a second click sends a plain
        // ScanRequested.
        if (this.quickScanPending) {
            this.quickScanPending = false;
            AppContext.getEventBus().publish(UiEventType.TypedScanRequested.newEvent(AntivirusScanType.Quick));
            return;
        }
        AppContext.getEventBus().publish(UiEventType.ScanRequested.newEvent());
    }

    public void cancelScan() {
        setScanCancelling(true);
        this.quickScanPending = false;
        getMenu().setButtonScanning(this, com.evvania.hero.R.string.kis_menu_scan_cancel);
    }

    public void resetState() {
        this.quickScanPending = false;
        getMenu().setButtonIdle(this);
    }

    /**
     * Only Normal and Warning are handled. Any other state throws IllegalArgumentException, with
     * the state appended to the message.
     */
    private void applyState(View view, MenuButtonState state) {
        if (MenuButtonState.Normal == state) {
            this.icon.clearColorFilter();
        } else if (MenuButtonState.Warning == state) {
            this.icon.setColorFilter(getMenu().getResources().getColor(com.evvania.hero.R.color.kis_warning));
        } else {
            throw new IllegalArgumentException(decodeString(encodedChars[7] - 1, encodedChars[6], encodedChars[6] + 1).intern() + state);
        }
    }

    public void refreshState() {
        View buttonView = getMenu().getButtonView(this);
        // With no button view, the whole refresh is skipped, including any change to
        // quickScanPending.
        if (buttonView != null) {
            IssueSource issueStore = AppContext.getNetworkMonitor();
            boolean hasWarning = false;
            AntivirusNewObjectsToScanIssue issueById = (AntivirusNewObjectsToScanIssue) issueStore.getIssueById(AntivirusNewObjectsToScanIssue.issueId);
            // The new-objects issue takes priority: when it is present and unpinned, the last-scan
            // issue is not consulted.
            if (issueById != null && !issueById.isPinned()) {
                hasWarning = true;
                this.quickScanPending = true;
            }
            if (!hasWarning) {
                AntivirusLastScanIssue antivirusLastScanIssue = (AntivirusLastScanIssue) issueStore.getIssueById(AntivirusLastScanIssue.warningIssueId);
                if (antivirusLastScanIssue != null) {
                    // A pinned last-scan issue clears the flag and leaves the icon normal. If it
                    // is unpinned, the result is Warning either way: with no scan date the flag
                    // becomes true, with a scan date it becomes false.
                    if (antivirusLastScanIssue.isPinned()) {
                        this.quickScanPending = false;
                    } else {
                        this.quickScanPending = antivirusLastScanIssue.hasNoScanDate();
                        hasWarning = true;
                    }
                }
            }
            applyState(buttonView, hasWarning ? MenuButtonState.Warning : MenuButtonState.Normal);
        }
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int valueSeed, int offset, int lengthSeed) {
        // Builds 15 - 3*lengthSeed bytes. The first is valueSeed*4+85, and each next one is the
        // previous minus the next table entry plus 2, starting at index offset+5. The
        // String(byte[], int) constructor maps each byte to a char with high byte 0.
        int index = 0;
        int position = offset + 4;
        byte[] source = encodedChars;
        int value = valueSeed * 4 + 85;
        int length = 15 - lengthSeed * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = position + -value + 2;
        }
        while (true) {
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0);
            }
            position++;
            value = value + -source[position] + 2;
        }
    }
}
