/*
 * Shows the current issues in a list, with a footer that sums up scan, database and licence state,
 * and colours the toolbar by the issue count and the worst issue type. The lifecycle callbacks
 * build the views and the adapter. subscribe then registers event-bus handlers that update the
 * adapter, title, badge and summary as issue, licence, antivirus and IPM events arrive, and
 * unsubscribe removes them. subscribe uses mAdapter, so it must come after onActivityCreated. The
 * adapter gets its rows from getIssues, and both getIssues and processActions pick which active
 * row may show the premium link from whether the licence checker reports a blocked state. Footer
 * clicks and the badge switcher publish bus events or clear issues through AppContext.
 */
package app.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.ipm.gui.IpmLicenseNotificationActivity;
import com.evvania.ipm.gui.ShowIpmMessageActivity;
import com.evvania.issues.IssueScreenEventType;
import com.evvania.issues.IssueType;
import com.evvania.issues.UcpSkippedIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.licensing.iapurchase.AppStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class IssuesFragment extends TrackedFragment implements IssueListAdapter.IssueSource, View.OnClickListener, ConfirmDialogs.ConfirmResultListener {
    /**
     * Byte table read only by zero; every call in this class passes its element at index 4 for all
     * three arguments of zero.
     */
    private static final byte[] ENCODED = {119, -62, -58, 3, 0};
    private static int defaultDepsPage = 123;
    public static final String TAG = IssuesFragment.class.getSimpleName();
    private IssueListAdapter mAdapter;
    private ViewGroup mLicenseContainer;
    private TextView mLicenseText;
    private Toolbar mToolbar;
    /**
     * Badge view inflated in onCreateView and added to the toolbar; updateBadge drives its text
     * and visibility.
     */
    TextSwitcher countSwitcher;
    /**
     * Set in onAttach by casting the activity, so a host that does not implement IssuesHost makes
     * that cast throw ClassCastException.
     */
    private IssuesHost mHost = null;
    /**
     * Holds every registration made in subscribe, so unsubscribe and onDestroy can drop them all
     * with one unregisterAll.
     */
    private final ListenerGroup mTrack = new ListenerGroup(AppContext.getEventBus());
    /**
     * Created once in onCreate and reused by every subscribe call, while the other handlers are
     * created anew on each call.
     */
    private UpdateStateListener mUpdateListener = null;
    /**
     * True between subscribe and unsubscribe; it stops double registration and decides whether
     * issue events animate the badge.
     */
    private boolean mTracking = false;
    /**
     * Last count shown in the title; -1 makes the first updateIssueCount repaint even when there
     * are zero issues.
     */
    private int mLastIssueCount = -1;
    /**
     * Last value applied by updateBadge; starting at -1 lets a first count of zero still set the
     * switcher's visibility.
     */
    private int mLastBadgeValue = -1;
    private TextView mSummaryText;
    private TextView mStatusText;
    private TextView mPremiumText;
    private View mPremiumButton;
    private ListView mListView;
    private View mFooterView;
    /**
     * Compared together with mLastIssueCount, so a change of worst type alone also repaints the
     * title and colours; null until the first update.
     */
    private IssueType mLastIssueType;

    /**
     * Implemented by the hosting activity; onOptionsItemSelected calls it for the toolbar's home
     * item.
     */
    public interface IssuesHost {
        void onBackRequested();
    }

    /**
     * On a licence state change, it reapplies the premium button, the per-row premium links and
     * the footer summary, since all three depend on whether the checker reports a blocked licence.
     */
    class LicenseStateListener implements EventHandler<LicenseStateEvent> {
        private LicenseStateListener() {
        }

        @Override
        public void handle(LicenseStateEvent event) {
            switch (event.getEventType()) {
                case StateChanged:
                    updatePremiumVisibility();
                    processActions(mAdapter.getItems());
                    refreshSummary();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * TrySolve notifications open the IPM message screen for the payload; other event types are
     * ignored.
     */
    final class TaskSolveListener implements EventHandler<IpmPolicyNotification> {
        private TaskSolveListener() {
        }

        @Override
        public void handle(IpmPolicyNotification taskEvent) {
            switch (taskEvent.getEventType()) {
                case TrySolve:
                    openIpmNews(taskEvent.getPayload());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the list, title and badge in step with issue events; closeable Info issues are not
     * forwarded to the adapter, matching getIssues, which never lists them.
     */
    class ThreatChangeListener implements EventHandler<IssueEvent> {
        private ThreatChangeListener() {
        }

        @Override
        public void handle(IssueEvent event) {
            if (mAdapter != null && isVisibleIssue(event.getIssue())) {
                mAdapter.handle(event);
            }
            switch (event.getEventType()) {
                case Changed:
                case Added:
                    refreshIfRequired(event);
                    break;
                default:
                    break;
            }
            // Count and badge are refreshed for every event type, not only Changed or Added; the
            // badge animates only while mTracking is true.
            updateIssueCount();
            updateBadge(mTracking);
        }

        /**
         * Recomputes premium links over the adapter's rows only when the changed or added issue is
         * active, because inactive rows never take part in link assignment.
         */
        private void refreshIfRequired(IssueEvent event) {
            if (event.getIssue().isActive()) {
                processActions(mAdapter.getItems());
            }
        }
    }

    // Shows the number of hidden issues in the toolbar switcher, optionally animated.
    private void updateBadge(boolean animate) {
        int count = AppContext.getNetworkMonitor().getPendingCount();
        // An unchanged count returns early, so repeated events never restart an animation for the
        // same value.
        if (count == mLastBadgeValue) {
            return;
        }
        mLastBadgeValue = count;
        // Animated path: a count dropping to zero plays scale_exit, a count appearing on a hidden
        // switcher plays scale_enter, and a change while visible lets the TextSwitcher swap text
        // with its own transition.
        if (animate) {
            if (count == 0) {
                // Already invisible, so there is nothing to animate out; mLastBadgeValue has still
                // been updated to zero above.
                if (countSwitcher.getVisibility() == 4) {
                    return;
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_exit);
                // The switcher is not hidden here; its visibility after the exit animation is left
                // to the HideOnAnimationEnd listener.
                loadAnimation.setAnimationListener(new HideOnAnimationEnd(this));
                countSwitcher.startAnimation(loadAnimation);
            } else if (countSwitcher.getVisibility() == 4) {
                // setCurrentText changes the text without the switcher's transition, so only
                // scale_enter plays.
                countSwitcher.setCurrentText(Integer.toString(count));
                countSwitcher.setVisibility(View.VISIBLE);
                countSwitcher.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_enter));
            } else {
                countSwitcher.setText(Integer.toString(count));
            }
        } else if (count == 0) {
            // Unanimated path, used by onActivityCreated, sets visibility and text at once.
            countSwitcher.setVisibility(View.INVISIBLE);
        } else {
            countSwitcher.setVisibility(View.VISIBLE);
            countSwitcher.setCurrentText(Integer.toString(count));
        }
    }

    public static IssuesFragment newInstance() {
        return new IssuesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mHost = (IssuesHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUpdateListener = new UpdateStateListener();
        // Lets this fragment receive onOptionsItemSelected for the toolbar items.
        setHasOptionsMenu(true);
    }

    @Override
    public String getTrackingName() {
        return getString(R.string.sn_issues);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.kis_fragment_issues, container, false);
        this.mToolbar = (Toolbar) result.findViewById(R.id.toolbar);
        // Inflated with the toolbar only for layout params and attached by addView below; its
        // clicks reach onClick.
        countSwitcher = (TextSwitcher) inflater.inflate(R.layout.layout_menu_item_hidden_issues, this.mToolbar, false);
        countSwitcher.setOnClickListener(this);
        this.mToolbar.addView(countSwitcher);
        Activity activity = getActivity();
        // The toolbar becomes the activity's action bar, so the titles set by updateIssueCount
        // through getActionBar land on this toolbar.
        activity.setActionBar(this.mToolbar);
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.mListView = (ListView) result.findViewById(16908298);
        // Inflated without a parent and added to the list in onActivityCreated; the summary, scan
        // status, premium and licence views all live inside it.
        this.mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_issues_status, null);
        this.mPremiumButton = this.mFooterView.findViewById(R.id.get_premium);
        this.mPremiumButton.setOnClickListener(this);
        this.mSummaryText = (TextView) this.mFooterView.findViewById(R.id.app_status);
        this.mPremiumText = (TextView) this.mFooterView.findViewById(R.id.get_premium_text);
        this.mStatusText = (TextView) this.mFooterView.findViewById(R.id.scan_status);
        this.mLicenseContainer = (ViewGroup) this.mFooterView.findViewById(R.id.license_status_container);
        this.mFooterView.findViewById(R.id.license).setOnClickListener(this);
        this.mLicenseText = (TextView) this.mFooterView.findViewById(R.id.days_left);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is added before the adapter is attached through
        // ListItemAdapter.attachToListView.
        this.mListView.addFooterView(this.mFooterView);
        this.mAdapter = new IssueListAdapter(getActivity(), this);
        ListItemAdapter.attachToListView(this.mListView, this.mAdapter, getActivity());
        updatePremiumVisibility();
        // Passes the saved bundle to the adapter's restoreState, so it must follow the adapter's
        // creation just above; the bundle is null on a first start.
        saveState(savedInstanceState);
        updateBadge(false);
    }

    /**
     * Calling it while not tracking does nothing, so it may be called repeatedly.
     */
    public void unsubscribe() {
        if (!this.mTracking) {
            return;
        }
        this.mTracking = false;
        this.mTrack.unregisterAll();
    }

    /**
     * After registering six handlers, it reads the current count, summary, threat status and
     * premium state directly rather than waiting for events, then asks the adapter for its first
     * item.
     */
    public void subscribe() {
        if (this.mTracking) {
            return;
        }
        this.mTracking = true;
        this.mTrack.register(IssueEvent.class, MainThreadDispatcher.of(this, new ThreatChangeListener()));
        this.mTrack.register(LicenseStateEvent.class, MainThreadDispatcher.of(this, new LicenseStateListener()));
        this.mTrack.register(AntivirusEventResult.class, MainThreadDispatcher.of(this, this.mUpdateListener));
        this.mTrack.register(IpmPolicyNotification.class, MainThreadDispatcher.of(this, new TaskSolveListener()));
        this.mTrack.register(IpmStateNotification.class, MainThreadDispatcher.of(this, new ThreatSolveListener()));
        this.mTrack.register(UcpSkippedIssue.UcpSkippedCallback.class, MainThreadDispatcher.of(this, new SkippedIssueListener()));
        updateIssueCount();
        refreshSummary();
        updateThreats();
        updatePremiumVisibility();
        this.mAdapter.findFirstItem();
    }

    /**
     * TrySolve notifications open the licence notification screen with the payload; other types
     * are ignored.
     */
    class ThreatSolveListener implements EventHandler<IpmStateNotification> {
        private ThreatSolveListener() {
        }

        @Override
        public void handle(IpmStateNotification notification) {
            switch (notification.getEventType()) {
                case TrySolve:
                    openLicenseNotification(notification.getPayload());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Any skipped-issue callback opens the UCP container screen; the callback's contents are not
     * read.
     */
    final class SkippedIssueListener implements EventHandler<UcpSkippedIssue.UcpSkippedCallback> {
        private SkippedIssueListener() {
        }

        @Override
        public void handle(UcpSkippedIssue.UcpSkippedCallback callback) {
            openHelp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this item id is handled here, by asking the host to go back; other items fall
        // through to the default handling.
        if (menuItem.getItemId() == 16908332) {
            this.mHost.onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Appends the licence edition to the summary and, as side effects, sets the licence container
     * and the days text. A blocked licence gives the free edition, and its warning shows only when
     * purchase settings are enabled. Otherwise the container shows a Google Play grace count or a
     * days-left count, or it hides the text.
     */
    private void appendLicenseStatus(StringBuilder builder) {
        PurchaseSettings purchaseSettings = SettingsRegistry.getSenarySettings();
        LicenseStatus3 licenseStatus = AppContext.getLicenseChecker().getChecker();
        if (licenseStatus.isBlocked()) {
            if (purchaseSettings.isEnabled()) {
                this.mLicenseContainer.setVisibility(0);
                setLicenseText(getString(R.string.str_issues_license_moved_to_free_mode), R.color.kis_warning);
            } else {
                this.mLicenseContainer.setVisibility(View.GONE);
            }
            builder.append(getString(R.string.kis_issues_license_version_free)).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
            return;
        }
        this.mLicenseContainer.setVisibility(0);
        LicenseSnapshot licenseDetails = KMSApplication.getInstance().getLicenseController().getItem();
        // Grace text applies only when the store is Google Play and the snapshot reports grace;
        // any other store or state uses the checker's status code.
        if (purchaseSettings.getStore() == AppStore.GooglePlay && licenseDetails.isGrace()) {
            // The state's getLastCheck is the expiry time; a grace period's date wins over the licence's.
            setDaysLeft((int) CalendarDays.startOfDay(licenseDetails.getState().getLastCheck()), R.plurals.kis_issues_license_gplay_grace_left, R.color.kis_warning);
        } else {
            int code = licenseStatus.getStatusCode();
            // A status code of Integer.MAX_VALUE hides the days text; any other value is shown as
            // a day count.
            if (code != Integer.MAX_VALUE) {
                setDaysLeft(code, R.plurals.kis_issues_license_days_left, R.color.kis_primary_color);
            } else {
                this.mLicenseText.setVisibility(4);
            }
        }
        // isValidState picks the trial label, otherwise the premium label.
        builder.append(licenseStatus.isValidState() ? getString(R.string.kis_issues_license_version_trial) : getString(R.string.kis_issues_license_version_premium)).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
    }

    /**
     * daysLeft is both the plural quantity and the format argument; with 3, the plural form for 3
     * is chosen and 3 is inserted.
     */
    private void setDaysLeft(int daysLeft, int pluralCount, int colorId) {
        setLicenseText(KMSApplication.sStrings.getQuantityString(pluralCount, daysLeft, Integer.valueOf(daysLeft)), colorId);
    }

    /**
     * Shared by the blocked, grace and days-left branches; it also makes the text visible again
     * after an earlier hide.
     */
    private void setLicenseText(String text, int colorId) {
        this.mLicenseText.setText(text);
        this.mLicenseText.setVisibility(0);
        this.mLicenseText.setTextColor(ColorUtils.getColor(getActivity(), colorId));
    }

    private void appendDatabaseStatus(StringBuilder builder) {
        // Database lines appear only when the antivirus is initialized, its real-time protection
        // is on (a scan mode other than 0) and it has a database. An unknown state adds no label but still adds the last update line.
        if (KMSApplication.getAntivirus().isInitialized() && Utils.getScanMode() != 0 && Utils.isAntivirusDatabasePresent()) {
            switch (Utils.getDatabasesStatus()) {
                case Actual:
                    builder.append(getString(R.string.kis_status_antivirus_databases_up_to_date)).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
                    break;
                case Old:
                    builder.append(getString(R.string.kis_status_antivirus_databases_old_title)).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
                    break;
                case VeryOld:
                    builder.append(getString(R.string.kis_status_antivirus_databases_too_old_title)).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
                    break;
                default:
                    break;
            }
            // This line is added whenever the outer condition holds, even when the status matched
            // no case above.
            builder.append(getString(R.string.str_av_update_params_last_update_text, DateUtils.formatDateTime(getActivity(), UpdateInfo.getLastUpdateTime().getTime(), 21))).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
        }
    }

    /**
     * Footer scan line: a scan-needed message when getSizeBytes is 0, otherwise the threat plural
     * filled from getBatchSize, so a batch of 2 uses the plural form for 2.
     */
    private void updateThreats() {
        ConfigEntries primarySettings = SettingsRegistry.getPrimarySettings();
        if (isNeverScanned(primarySettings.getSizeBytes())) {
            this.mStatusText.setText(R.string.kis_issues_threats_status_scan_needed);
            return;
        }
        int count = primarySettings.getBatchSize();
        this.mStatusText.setText(KMSApplication.sStrings.getQuantityString(R.plurals.kis_issues_threats_status, count, Integer.valueOf(count)));
    }

    // Only the first active entry may show the premium link.
    private void processActions(List<? extends IssueListEntry> entries) {
        // Starts true only for a blocked licence; with rows [inactive, active, active] the first
        // active row gets the link, the next active row has it hidden, and inactive rows keep
        // their setting.
        boolean permissionAvailable = AppContext.getLicenseChecker().getChecker().isBlocked();
        for (IssueListEntry entry : entries) {
            permissionAvailable &= !processAction(entry, permissionAvailable);
        }
    }

    /**
     * Sets the link state only on active rows and reports whether it did, which turns off the flag
     * in processActions.
     */
    private boolean processAction(IssueListEntry item, boolean canOpenPremiumWizard) {
        if (item.getIssue().isActive()) {
            item.setLinkVisible(canOpenPremiumWizard);
            return true;
        }
        return false;
    }

    /**
     * The footer premium button is visible exactly when the licence checker reports blocked.
     */
    private void updatePremiumVisibility() {
        if (AppContext.getLicenseChecker().getChecker().isBlocked()) {
            this.mPremiumButton.setVisibility(View.VISIBLE);
        } else {
            this.mPremiumButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the same views as subscribe but registers nothing, then publishes Resumed on the
     * event bus.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateIssueCount();
        refreshSummary();
        updateThreats();
        updatePremiumVisibility();
        AppContext.getEventBus().publish(IssueScreenEventType.Resumed.newEvent());
    }

    /**
     * Repaints only when the count or worst type differs from the cached pair. For example, 2
     * issues with worst type Critical give the count title with error colours, and 0 issues give
     * the no-problems title, the primary dark status bar and the info toolbar.
     */
    private void updateIssueCount() {
        ActionBar actionBar = getActivity().getActionBar();
        int issueCount = AppContext.getNetworkMonitor().getIssueCount();
        IssueType worstType = AppContext.getNetworkMonitor().getIssueType();
        if (issueCount != this.mLastIssueCount || this.mLastIssueType != worstType) {
            this.mLastIssueCount = issueCount;
            this.mLastIssueType = worstType;
            Resources res = getResources();
            if (issueCount > 0) {
                // The title string comes from ValueSelector.pickByCase among the one, few and many
                // forms, with issueCount as the format argument.
                actionBar.setTitle(getString(ValueSelector.pickByCase(issueCount, R.string.kis_issues_problems_count_one, R.string.kis_issues_problems_count_few, R.string.kis_issues_problems_count_many), issueCount));
                if (worstType == IssueType.Critical) {
                    ViewUtils2.setStatusBarColor2(getActivity(), res.getColor(R.color.kis_error_dark));
                    animateToolbarColor(getResources().getColor(R.color.kis_error));
                    return;
                }
                ViewUtils2.setStatusBarColor2(getActivity(), res.getColor(R.color.kis_warning_dark));
                animateToolbarColor(getResources().getColor(R.color.kis_warning));
                return;
            }
            actionBar.setTitle(R.string.kis_issues_no_problems);
            ViewUtils2.setStatusBarColor2(getActivity(), res.getColor(R.color.kis_primary_color_dark));
            animateToolbarColor(getResources().getColor(R.color.kis_info));
        }
    }

    /**
     * The toolbar background must be a ColorDrawable or the cast throws ClassCastException; the
     * animation starts from its current colour.
     */
    private void animateToolbarColor(int endColor) {
        int startColor = ((ColorDrawable) this.mToolbar.getBackground()).getColor();
        ViewAnimations.animateColor(this.mToolbar, startColor, endColor);
    }

    /**
     * Rebuilds the footer text in a fixed order: scan, databases, then licence, each part followed
     * by the string from zero.
     */
    private void refreshSummary() {
        StringBuilder summary = new StringBuilder();
        appendScanStatus(summary);
        appendDatabaseStatus(summary);
        appendLicenseStatus(summary);
        this.mSummaryText.setText(summary.toString());
    }

    /**
     * Adds the last-scan line, then a scanned-files count from getMaxItems only when that count is
     * positive.
     */
    private void appendScanStatus(StringBuilder summary) {
        ConfigEntries primarySettings = SettingsRegistry.getPrimarySettings();
        summary.append(formatLastScanDate(primarySettings.getSizeBytes())).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
        int count = primarySettings.getMaxItems();
        if (count > 0) {
            summary.append(getString(R.string.kis_issues_antivirus_last_scan_files_count, Integer.valueOf(count))).append(zero(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mAdapter is null until onActivityCreated, so state saved earlier holds nothing from the
        // adapter.
        if (this.mAdapter != null) {
            this.mAdapter.saveState(outState);
        }
    }

    private void saveState(Bundle savedState) {
        if (this.mAdapter != null) {
            this.mAdapter.restoreState(savedState);
        }
    }

    @Override
    public void onDestroy() {
        // Drops every registration even if unsubscribe was never called.
        this.mTrack.unregisterAll();
        super.onDestroy();
    }

    /**
     * Routes clicks from the licence row, the premium button and the badge switcher; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.license:
                requestLicense();
                return;
            case R.id.get_premium:
                openPremiumWizard();
                return;
            case R.id.hidden_issues_switcher:
                resetIssues();
                return;
            default:
                return;
        }
    }

    /**
     * Publishes the premium wizard request with argument 1, then records the press through GA.
     */
    private void openPremiumWizard() {
        AppContext.getEventBus().publish(UiEventType.OpenPremiumWizard.newEvent(Integer.valueOf(1)));
        GA.難經本義(GA.IssueActions.PremiumButtonPressed);
    }

    private void requestLicense() {
        AppContext.getEventBus().publish(UiEventType.LicensePurchaseRequested.newEvent());
    }

    private void resetIssues() {
        AppContext.getNetworkMonitor().clearIssues();
    }

    /**
     * Opens the IPM message screen keyed by the task's timestamp, tagged as opened from issues.
     */
    private void openIpmNews(IpmMessage2 task) {
        startActivity(ShowIpmMessageActivity.newIntentWithIssue(getActivity(), task.timestamp, GA.IpmNewsOpenSource.FromIssues));
    }

    private void openLicenseNotification(IpmActionMessage notification) {
        startActivity(IpmLicenseNotificationActivity.createIntent(getActivity(), notification, GA.LNCSNewsOpenSource.FromIssues));
    }

    private void openHelp() {
        startActivity(UcpContainerActivity.createIntent(getActivity()));
    }

    /**
     * A stored time of 0 is the never-scanned marker shared by updateThreats and
     * formatLastScanDate.
     */
    private boolean isNeverScanned(long lastScan) {
        return lastScan == 0;
    }

    /**
     * Builds the adapter's rows from the network monitor's issues, skipping pinned issues and
     * hidden ones. The premium link goes only to the first active issue, and only when the licence
     * is blocked, which is the same rule processActions applies later.
     */
    @Override
    public List<? extends IssueListEntry> getIssues() {
        boolean permissionAvailable = AppContext.getLicenseChecker().getChecker().isBlocked();
        List<IssueListEntry> entries = new ArrayList<IssueListEntry>();
        for (Issue issue : AppContext.getNetworkMonitor().getIssues()) {
            if (!issue.isPinned() && isVisibleIssue(issue)) {
                IssueListEntry item = issue.getListItem();
                if (issue.isActive()) {
                    item.setLinkVisible(permissionAvailable);
                    permissionAvailable = false;
                }
                entries.add(item);
            }
        }
        return entries;
    }

    /**
     * Only closeable Info issues are hidden; a non-closeable Info issue, or a closeable issue of
     * another type, is shown.
     */
    private boolean isVisibleIssue(Issue issue) {
        if (issue.isCloseable() && issue.getType() == IssueType.Info) {
            return false;
        }
        return true;
    }

    /**
     * lastScan is a millisecond time. The whole-day gap to now from CalendarDays.daysBetween picks
     * one of five strings through ValueSelector.pickWhenZero, as an int for the choice and as a
     * Long for the text.
     */
    private String formatLastScanDate(long lastScan) {
        if (isNeverScanned(lastScan)) {
            return AppContext.getContext().getString(R.string.kis_issues_antivirus_no_last_scan_date);
        }
        long days = CalendarDays.daysBetween(new Date(lastScan), new Date());
        return AppContext.getContext()
                .getString(ValueSelector.pickWhenZero((int) days, R.string.kis_issues_antivirus_last_scan_date_zero,
                R.string.kis_issues_antivirus_last_scan_date_one,
                R.string.kis_issues_antivirus_last_scan_date_few,
                R.string.kis_issues_antivirus_last_scan_date_many,
                R.string.kis_status_antivirus_last_scan_date_too_many), Long.valueOf(days));
    }

    @Override
    public void onDialogResult(int source, int result) {
        // Only a result of -1 opens the privacy dialog; source is not checked.
        if (result == -1) {
            PrivacyDialogHelper.openPrivacyDialog();
        }
    }

    /**
     * Refreshes the footer summary on initialization and on each database update event listed;
     * other antivirus events are ignored.
     */
    final class UpdateStateListener implements EventHandler<AntivirusEventResult> {
        private UpdateStateListener() {
        }

        @Override
        public void handle(AntivirusEventResult event) {
            switch (event.getEventType()) {
                case Initialized:
                case BasesUpdateStateChanged:
                case BasesUpdateStarted:
                case BasesUpdateFailed:
                case BasesUpdateFinished:
                case BasesUpdated:
                case BasesAlreadyLatest:
                case BasesExpired:
                    refreshSummary();
                    return;
                default:
                    return;
            }
        }
    }

    // Decodes a string from the ENCODED table.
    private static String zero(int offset, int length, int start) {
        // Builds length*4+2 bytes. The first is 46 - offset*3, and each next one adds table[index]
        // - 14 to the previous, reading the table from index 4 - start*2 onward.
        int value = 46 - offset * 3;
        int index = 4 - start * 2;
        int size = length * 4 + 2;
        int pos = 0;
        byte[] table = ENCODED;
        byte[] out = new byte[size];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + value - 14;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                // The high-byte String constructor with 0 turns each byte into one char.
                return new String(out, 0);
            }
            byte b = table[index];
            index++;
            value = value + b - 14;
        }
    }
}
