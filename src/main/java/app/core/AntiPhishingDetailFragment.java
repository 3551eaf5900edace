/*
 * Builds and maintains the anti-phishing settings page as a list of rows that depends on the
 * current protection mode and the browsers found on the device. reloadItems rebuilds two parallel
 * lists, the rows in items3 and an integer type per row in itemTypes, and onItemClicked uses those
 * types to route taps to the standard-mode toggle or the extended-mode toggle. Toggling standard
 * mode runs through StandardModeToggler, whose callbacks show and dismiss a progress dialog and
 * then rebuild the list. onResumed and trackResume attach and detach this page as the toggler's
 * listener while a toggle task is running.
 */
package app.core;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.UiEventType;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import android.support.v4.app.FragmentManager;

/**
 * Settings detail page for anti-phishing.
 */
public class AntiPhishingDetailFragment extends SettingsDetailBase implements
		DialogHelper2.DialogSelectionCallback, ButtonItem.ValueCallback2,
		StandardModeToggler.ToggleStandardCallback{

    /**
     * Reloaded on every reloadItems call, so createDialog reads the defaultBrowserMode of the most
     * recent load.
     */
    private BrowsersIndexInfo browsersIndex;
    /**
     * Rows bound to the list view; position i here always pairs with position i in itemTypes.
     */
    private Vector<SettingsItem> items3;
    /**
     * Next type number handed to a browser row; reset on every reload so browser types restart
     * from the same value.
     */
    private int nextIndex;
    /**
     * Type of each row, kept parallel to items3 so a clicked position can be mapped back to what
     * the row does.
     */
    private List<Integer> itemTypes = new ArrayList<Integer>();
    public AntiPhishingDetailFragment(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
    }

    @Override
    protected String getCaption() {
        return context.getString(R.string.str_array_settings_groups_5);
    }

    @Override
    protected View createContentView(ViewGroup container)
    {
        items3 = new Vector<SettingsItem>();
        reloadItems();
        View listView = inflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(listView, items3);
        return listView;
    }

    @Override
    public Vector<SettingsItem> getItems(boolean refresh) {
        reloadItems();
        return items3;
    }

    private void reloadItems()
    {
        browsersIndex = BrowsersIndexInfo.load(context);

        // Both lists are cleared together so their lengths stay equal after the rebuild.
        items3.clear();
        itemTypes.clear();
        // Browser rows take types from 5 up, so they never match a clickable type.
        nextIndex = 5;

        // Info
        items3.add(new DescriptionInfoItem(R.drawable.settings_group_web_green, R.string.settings_detail_ap_info_info));
        itemTypes.add(0);

        // Parameters
        items3.add(new CaptionItem(context.getString(R.string.settings_detail_ap_param_title)));
        itemTypes.add(1);
        {
            // The mode is read once and used for the standard checkbox, the extended checkbox and
            // the decision to show the browser section.
            AntiPhishingSettings errorReporter = AppContext.getErrorReporter();
            AntiPhishingMode mode = errorReporter.getMode();
            items3.add(new CheckBoxItem(context.getString(R.string.settings_detail_ap_standard_title),
                    context.getString(R.string.settings_detail_ap_standard_desc),
                    mode.isEnabled()));
            itemTypes.add(2);

            // With standard mode off the list ends here with three rows (info, caption, standard
            // checkbox), and no browser section is built.
            if (mode.isEnabled()) {
                // From Marshmallow on the extended row is left out, so the browser caption sits at
                // position 3 but still carries type 4; clicks are matched by type, not position,
                // so routing stays correct.
                if (!VersionChecks.isMarshmallowOrLater()) {
                    CheckBoxItem item = new CheckBoxItem(context.getString(R.string.settings_detail_ap_extended_title),
                            context.getString(R.string.settings_detail_ap_extended_desc),
                            mode.isExtended());
                    item.setEnabled(true);
                    items3.add(item);
                    itemTypes.add(3);
                }

                // Browsers
                items3.add(new CaptionItem(context.getString(R.string.settings_detail_ap_browsers_title)));
                itemTypes.add(4);

                // The populator appends browser rows to items3 and their types to itemTypes.
                BrowserItemPopulator browserItems = createBrowserItem(browsersIndex);
                browserItems.populate(items3, itemTypes);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException if the position is past the last row added by reloadItems.
     */
    private int getItemType(int item) {
        return itemTypes.get(item);
    }
    /**
     * Rebuilds the rows and tells the adapter, so any change in mode or default browser shows on
     * screen.
     */
    private void reportScreenName() {
        reloadItems();
        adapter.notifyDataSetChanged();

    }

    private BrowserItemPopulator createBrowserItem(BrowsersIndexInfo browsersIndexInfo) {
        BrowserItemPopulator browserItems;
        // A missing or secured default browser is handled first, so defaultBrowser is known to be
        // non-null in the status checks below.
        if (browsersIndexInfo.defaultBrowser == null || browsersIndexInfo.defaultBrowser.isSecured()) {
            browserItems = new AccessibleBrowserItems(context, this, browsersIndexInfo);
        } else if (BrowsersIndexInfo.BrowserStatus.UNSUPPORTED == browsersIndexInfo.defaultBrowser.status) {
            browserItems = new DefaultBrowserItems(context, this, browsersIndexInfo);
        } else if (BrowsersIndexInfo.BrowserStatus.SUPPORTED_WITH_ACCESSIBILITY == browsersIndexInfo.defaultBrowser.status) {
            browserItems = new OffBrowserItems(context, this, browsersIndexInfo);
        } else {
			// Any default-browser status other than the two checked above ends in an
			// IllegalStateException whose message comes from decodeString.
			byte b = encodedKey[7];
			throw new IllegalStateException(decodeString(b, b, b).intern());
        }
        return browserItems;
    }

    @Override
    public Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                // Mode 2 selects dialog type 2; every other mode value, including 0, selects type
                // 1.
                int dialogType = (browsersIndex.defaultBrowserMode == 2) ? 2 : 1;
                dialog = DialogHelper2.createBrowserDialog(
                        context, dialogType, this, true);
		     } break;
        }
        // Any id other than 1 returns null.
        return dialog;
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // The list is rebuilt on every resume, so changes made while the page was hidden show at
        // once.
        reportScreenName();

        StandardModeToggler toggler = StandardModeToggler.getInstance();
	    // A running toggle gets this page back as its listener; a toggle that finished while the
	    // page was away is completed here so its progress dialog is dismissed and the list
	    // refreshed.
	    if (toggler.isTaskRunning())
            toggler.attachListener(this);
        else if (toggler.isTaskFinished())
            onToggleFinished();
    }

    @Override
    public void trackResume() {
        super.trackResume();
        StandardModeToggler toggler = StandardModeToggler.getInstance();
        // Detaching while a task runs keeps the toggler from calling back into this page while it
        // is not resumed; onResumed attaches it again.
        if (toggler.isTaskRunning())
            toggler.detachListener();
    }

    @Override
    protected void onItemClicked(int index) {
        // Types 0, 1, 4 and 5 upward (info, captions, browsers) fall to the default case and do
        // nothing.
        switch (getItemType(index)) {
            case 2:
                showBrowserSelection();
                break;
            case 3:
                toggleExtendedMode();
                break;
		    default:
			    break;
        }
    }
    private void showBrowserSelection() {
        // Starts the standard-mode toggle with this page as its callback; the progress dialog then
        // appears through onToggleStart.
        StandardModeToggler.getInstance().requestToggle(this);
    }
    private void toggleExtendedMode() {
        AntiPhishingSettings settings = AppContext.getErrorReporter();
        // toggleExtended gives the new mode, which is saved asynchronously; the list is not
        // reloaded here.
        AntiPhishingMode mode = settings.getMode().toggleExtended();
        settings.setModeAsync(mode);
    }

    @Override
    public void onSelected3(int id) {
	    switch (id) {
            default:
                // nothing to do
                break;
	    }
    }

    @Override
    public int getLayoutResId() {
       return R.raw.kis_71826;
    }


    @Override
    public boolean createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.kms_menu_antiphishing, menu);
        return true;
    }
    @Override
    public boolean handleOptionsItem(MenuItem item) {
        // Returns false in every case, including after the supported-browsers dialog is shown.
        switch (item.getItemId()) {
        case R.id.menu_supported_browsers:
            showSupportedBrowsersDialog();
            break;
        }
        return false;
    }
    @Override
    public int getHelperId() {
        return 8;
    }

    private void showSupportedBrowsersDialog() {
        SupportedBrowsersDialog dialog = SupportedBrowsersDialog.newInstance();

        dialog.show(fragment.getFragmentManager(), SupportedBrowsersDialog.TAG);
    }


    /**
     * Each installed browser row is shown as secured and gets the next type number; this writes to
     * the page's own itemTypes, not to a list passed in.
     */
    void addInstalledBrowsers(BrowsersIndexInfo browsersIndex, Vector<SettingsItem> items) {
        for (ApplicationInfo applicationInfo : browsersIndex.getInstalledBrowsers()) {
            items.add(new BrowserItem(context, applicationInfo, true,
                    isDefaultBrowser(browsersIndex, applicationInfo.packageName)));
            itemTypes.add(nextIndex++);
        }
    }
    /** The row of the default browser carries its badge. */
    private static boolean isDefaultBrowser(BrowsersIndexInfo browsersIndex, String packageName) {
        // Returns false when browsersIndex.context is null, so no row is marked then.
        return browsersIndex.context != null && browsersIndex.context.packageName.equals(packageName);
    }

    /**
     * Same as addInstalledBrowsers but walks the supported browsers and passes the caller's
     * secured flag for each row.
     */
    void addBrowserItems(BrowsersIndexInfo browsersIndex, Vector<SettingsItem> items,
            boolean secured) {
        for (ApplicationInfo applicationInfo : browsersIndex.getSupportedBrowsers()) {
            items.add(new BrowserItem(context, applicationInfo, secured,
                    isDefaultBrowser(browsersIndex, applicationInfo.packageName)));
            itemTypes.add(nextIndex++);
        }
    }

    @Override
    public void onSelected2(int id) {
        // Id 1001 opens the safe-browser instruction wizard through the event bus; id 1002 shows
        // browser dialog 1.
        switch (id) {
            case 1001:
                showSafeBrowserWizard();
                break;

            case 1002:
                showBrowserDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onToggleStart() {
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance();
	    FragmentManager fragmentManager = this.fragment.getFragmentManager();
	    // The tag must match the one computed in onToggleFinished, or the dialog could not be
	    // found to dismiss it.
	    int i = encodedKey[7] - 1;
	    fragment.show(fragmentManager,
				    decodeString(i, i, i).intern());
    }

    @Override
    public void onToggleFinished() {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Same key index and arguments as onToggleStart, so both methods produce the same tag.
        int i = encodedKey[7] - 1;
        ProgressDialogFragment fragment = (ProgressDialogFragment)fragmentManager
				.findFragmentByTag(decodeString(i, i, i).intern());
	    // The lookup is null when no progress dialog was shown, for example when onResumed finds a
	    // toggle already finished.
	    if (fragment != null)
			fragment.dismiss();

	    reportScreenName();
    }

    private void showSafeBrowserWizard() {
        AppContext.getEventBus().publish(UiEventType.ShowSafeBrowserInstructionWizard.newEvent());
    }

    private void showBrowserDialog() {
        // Uses id 1, the only id createDialog builds.
        setVisible(1);
    }

    private static final byte[] encodedKey = {
			111, -12, -18, -18, -23, 5, -1, 1, -6, 11,
			80, -81, 1, 21, -17, 17, -25, 10, 2, -3,
			9, 26, -32, 13, 1, 35, -35, 10, -9, -1,
			10
	};

	private static int seed = 166;

    // Builds a string from the encoded table.
    private static String decodeString(int indexBase, int lengthBase, int valueBase) {
	    // The first byte is valueBase + 84; each later byte is the previous one minus the table
	    // entry at the next index, plus 2. The length is 16 - 3 * lengthBase and reading starts
	    // after index 15 - 12 * indexBase. Arguments that push the index outside the table throw
	    // ArrayIndexOutOfBoundsException, and a length below zero throws
	    // NegativeArraySizeException.
	    int value = valueBase + 84;
	    int length = 16 - lengthBase * 3;
	    int index = 15 - indexBase * 12;
	    int position = 0;
        byte[] bytes = encodedKey;
	    byte[] result = new byte[length];

	    if (bytes == null)
			value = value + -length + 2;

	    while (true) {
		    result[position++] = (byte) value;
		    index++;
		    // The high-byte-0 String constructor turns each byte into one char from 0 to 255, so
		    // negative bytes become chars 128 to 255.
		    if (position == length)
			    return new String(result, 0);

		    value = value + -bytes[index] + 2;
	    }
    }

    /**
     * Progress dialog shown by onToggleStart and found again by its tag in onToggleFinished.
     */
    public static class ProgressDialogFragment extends BaseDialogFragment {
        public static ProgressDialogFragment newInstance() {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.operation_in_progress));
            // Not cancelable, so onToggleFinished is the only thing in this page that dismisses
            // it.
            setCancelable(false);
            return dialog;
        }
    }
}
