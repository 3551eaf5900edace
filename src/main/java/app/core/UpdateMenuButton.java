/*
 * Menu button for database updates. A click cancels while the menu reports scanning, starts an
 * update when the network is available, or else shows a connection notice through NetworkHelper.
 * refreshState reads two database-info issues and tints the icon with the warning color if either
 * is present and unpinned. cancelUpdate and resetUpdate only switch this button between the cancel
 * label and idle.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusDatabasesInfoIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.menu.KisMenuButton;
import com.evvania.menu.MenuButtonState;

final class UpdateMenuButton extends KisMenuButton {
    private static final byte[] encodedChars = new byte[]{(byte) 70, (byte) -24, (byte) -107, (byte) -97, (byte) 23, (byte) -5, (byte) 1, (byte) -1, (byte) 6, (byte) -11, (byte) -80, (byte) 81, (byte) -1, (byte) -21, (byte) 17, (byte) -17, (byte) -45, (byte) -28};
    private static int decodeSeed = 191;

    public UpdateMenuButton(MainMenuFragment eh) {
        super(eh, com.evvania.hero.R.string.kis_menu_update, com.evvania.hero.R.drawable.ic_menu_update, ButtonId.UPDATE_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        GA.難經本義(GA.MainWindowActions.BasesUpdateButtonPressed);
        // The menu's scanning state is what turns this click into a cancel request; no network
        // check is done on that path.
        if (getMenu().isScanning()) {
            AppContext.getEventBus().publish(UiEventType.BasesUpdateCancelRequested.newEvent());
        } else if (KMSApplication.isNetworkAvailable()) {
            // The warning tint is dropped when an update is requested and stays off until
            // refreshState runs again.
            applyState(MenuButtonState.Normal);
            AppContext.getEventBus().publish(UiEventType.BasesUpdateRequested.newEvent());
        } else {
            // Offline clicks publish nothing; they only show the notice through the fragment
            // manager.
            NetworkHelper.addListener(getMenu().getFragmentManager(), com.evvania.hero.R.string.str_dbupdate_internet_connection);
        }
    }

    public void cancelUpdate() {
        getMenu().setButtonScanning(this, com.evvania.hero.R.string.kis_menu_update_cancel);
    }

    public void resetUpdate() {
        getMenu().setButtonIdle(this);
    }

    /**
     * Accepts only Normal and Warning. Any other state throws IllegalArgumentException, with the
     * state appended to the message.
     */
    private void applyState(MenuButtonState state) {
        if (MenuButtonState.Normal == state) {
            this.icon.clearColorFilter();
        } else if (MenuButtonState.Warning == state) {
            this.icon.setColorFilter(getMenu().getResources().getColor(com.evvania.hero.R.color.kis_warning));
        } else {
            throw new IllegalArgumentException(decodeString(encodedChars[6] - 1, encodedChars[6] - 1, encodedChars[7]).intern() + state);
        }
    }

    public void refreshState() {
        IssueSource issueStore = AppContext.getNetworkMonitor();
        AntivirusDatabasesInfoIssue issueById = (AntivirusDatabasesInfoIssue) issueStore.getIssueById(AntivirusDatabasesInfoIssue.issueId);
        AntivirusDatabasesInfoIssue issueById2 = (AntivirusDatabasesInfoIssue) issueStore.getIssueById(AntivirusDatabasesInfoIssue.warningIssueId);
        boolean hasWarning = issueById != null && !issueById.isPinned();
        // The result is Warning when the warning issue is present and unpinned, or otherwise when
        // the info issue is. For example, a pinned warning issue with an unpinned info issue gives
        // Warning, and both absent gives Normal. Unlike the scan button, there is no button-view
        // null check.
        applyState(((issueById2 == null || issueById2.isPinned()) ? hasWarning : true) ? MenuButtonState.Warning : MenuButtonState.Normal);
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int lengthSeed, int valueSeed, int offset) {
        // Builds lengthSeed*2+15 bytes. The first is valueSeed*2+85, and each next one is the
        // previous plus the next table entry plus 2, starting at index offset+5. Each byte becomes
        // a char with high byte 0.
        byte[] source = encodedChars;
        int index = 0;
        int value = valueSeed * 2 + 85;
        int position = offset + 4;
        int length = lengthSeed * 2 + 15;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value + last + 2;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index++ == last) {
                return new String(result, 0);
            }
            value = value + source[position] + 2;
        }
    }
}
