/*
 * Shows in-product news messages to the user, built from scan results and scheduled tasks that
 * pass the notification filter, and finishes at once when there are none. Intents carry a message
 * timestamp and an open source under keys that decode builds from fixed seeds, so writers and
 * readers must use the same seed expressions. onCreate chooses between one message and the list,
 * and onResumeFragments later rebuilds the list and switches to a message only for notification
 * intents. Leaving a message by back or home passes its timestamp to the notification manager.
 * Billing results are forwarded to whatever helper a fragment registered through setHelper.
 */
package com.evvania.ipm.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.ActivationDialogs;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import app.core.HelperHolder;
import app.core.IpmActionMessage;
import app.core.IpmMessage2;
import app.core.IpmMessageFragment;
import app.core.IpmNotificationManager;
import app.core.IpmWebMessageFragment;
import app.core.LockAwareActivity;
import app.core.NewsListFragment;
import app.core.ProtectionServiceImpl;

import org.onepf.oms.OpenIabHelper;

public class ShowIpmMessageActivity extends LockAwareActivity implements HelperHolder,
        NewsListFragment.OnNewsSelectedListener, IpmMessageFragment.OnHomeListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Null until a fragment calls setHelper; onActivityResult forwards results only while it is
     * set.
     */
    private OpenIabHelper billingHelper;
    /**
     * Byte table that decode reads; entries 6 and 34 also serve as the seeds for both intent extra
     * keys.
     */
    private static final byte[] encodedBytes = {70, -24, -107, -97, -19, 4, 2, 17, 2, -20, 4, -6, 3, 15, -2, -12, 2, 63, -61, -2, -6, 69, -59, -7, 3, 63, -69, 11, -7, -8, 24, -14, 8, -14, 0, 18, -6, 2, 6, -10, 5};
    private static int magicNumber = 182;
    /**
     * Null until created or re-found by tag; kept even while a message is shown so showNewsList
     * and onBackStackChanged can reuse it.
     */
    private NewsListFragment newsFragment;
    /**
     * Message on screen; clearCurrentIssue reports it and resets it, and it is not restored after
     * recreation.
     */
    private IpmMessage2 currentIssue;
    /**
     * Fresh snapshot taken in both onCreate and onResumeFragments.
     */
    private ArrayList<IpmMessage2> issues;
    private GA.IpmNewsOpenSource openSource;

    /**
     * Scan results come first in the combined list, then scheduler tasks, and nothing is
     * de-duplicated between the two sources.
     */
    public static class IssueCollector {
        public static List<IpmMessage2> collectIssues() {
            List<IpmMessage2> list = new ArrayList<>();
            // Used only as a switch: once a next schedule exists, messages with a missing payload
            // are left out.
            IpmActionMessage actionMessage = KMSApplication.getInstance().getScheduleStore().nextSchedule();
            addVisibleIssues(list, ProtectionServiceImpl.getInstance().getScanResults(), actionMessage);
            addVisibleIssues(list, KMSApplication.getInstance().getScheduleStore().listTasks(), actionMessage);
            return list;
        }

        /**
         * A null source list adds nothing, and each message must pass shouldNotify.
         */
        private static void addVisibleIssues(List<IpmMessage2> list, List<IpmMessage2> others, IpmActionMessage actionMessage) {
            if (others != null) {
                for (IpmMessage2 message : others) {
                    if (IpmNotificationManager.shouldNotify(message) && (actionMessage == null || !message.isPayloadMissing())) {
                        list.add(message);
                    }
                }
            }
        }
    }

    /**
     * A timestamp of -1 selects no message, so findIssueById shows the sole issue if there is
     * exactly one and otherwise the list.
     */
    public static Intent newIntent(Context context, GA.IpmNewsOpenSource openSource) {
        Intent intent = newIntentBase(context, -1);
        byte seed = encodedBytes[34];
        // This must be the same extra key that onCreate and onResumeFragments read the open
        // source from.
        return intent.putExtra(decode(seed, seed, seed + 1).intern(), openSource);
    }

    public static Intent newIntentWithIssue(Context context, long timestamp, GA.IpmNewsOpenSource openSource) {
        Intent intent = newIntentBase(context, timestamp);
        byte seed = encodedBytes[34];
        return intent.putExtra(decode(seed, seed, seed + 1).intern(), openSource);
    }

    /**
     * Stores the timestamp under the key that onCreate and onResumeFragments read back with
     * getLongExtra and a default of -1.
     */
    private static Intent newIntentBase(Context context, long timestamp) {
        Intent intent = new Intent(context, ShowIpmMessageActivity.class);
        int seed = encodedBytes[6] - 1;
        return intent.putExtra(decode(seed, seed, encodedBytes[34]).intern(), timestamp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An empty collection ends the activity before any layout or fragment is set up.
        List<IpmMessage2> issueList = IssueCollector.collectIssues();
        if (!issueList.isEmpty()) {
            this.issues = new ArrayList(issueList);
            byte sourceSeed = encodedBytes[34];
            this.openSource = (GA.IpmNewsOpenSource) intent.getSerializableExtra(decode(sourceSeed, sourceSeed, sourceSeed + 1).intern());
            setContentView(R.layout.activity_show_ipm_message);
            // -1 is the color int 0xFFFFFFFF, opaque white.
            getWindow().setBackgroundDrawable(new ColorDrawable(-1));
            getToolbar().setTitle(R.string.title_news);
            getToolbar().setDisplayHomeAsUpEnabled(true);
            // Only a first launch adds a fragment; after recreation the fragment manager restores
            // them, and only the list is re-found by its tag.
            if (savedInstanceState == null) {
                int idSeed = encodedBytes[6] - 1;
                long timestamp = intent.getLongExtra(decode(idSeed, idSeed, encodedBytes[34]).intern(), -1);
                this.currentIssue = findIssueById(timestamp);
                // Null means no timestamp match and not exactly one issue, so the list is shown
                // instead.
                if (this.currentIssue == null) {
                    this.newsFragment = NewsListFragment.newInstance(this.issues, GA.IpmNewsListOpenSource.FromMainScreen);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, this.newsFragment, NewsListFragment.TAG).commit();
                } else {
                    // Added without a tag or back-stack entry, so home handling in onHomeSelected
                    // decides where the user goes next.
                    getSupportFragmentManager().beginTransaction().add(R.id.container, IpmMessageFragment.newInstance(this.currentIssue, this.openSource)).commit();
                }
            } else {
                this.newsFragment = (NewsListFragment) getSupportFragmentManager().findFragmentByTag(NewsListFragment.TAG);
            }
            getSupportFragmentManager().addOnBackStackChangedListener(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that onResumeFragments reads the newest extras, not the
        // ones the activity was first started with.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResumeFragments() {
        // Runs on every fragment resume. It rebuilds the issue list and creates a list fragment if
        // none exists yet, but switches the shown message only for intents opened from a
        // notification.
        super.onResumeFragments();
        Intent intent = getIntent();
        List<IpmMessage2> issueList = IssueCollector.collectIssues();
        if (!issueList.isEmpty()) {
            this.issues = new ArrayList(issueList);
            // Creates the list fragment without adding it, so showNewsList has one ready.
            if (this.newsFragment == null) {
                this.newsFragment = NewsListFragment.newInstance(this.issues, GA.IpmNewsListOpenSource.FromIPM);
            }
            byte sourceSeed = encodedBytes[34];
            GA.IpmNewsOpenSource source = (GA.IpmNewsOpenSource) intent.getSerializableExtra(decode(sourceSeed, sourceSeed, sourceSeed + 1).intern());
            // Open sources other than a notification never change the message on screen here.
            if (source == GA.IpmNewsOpenSource.FromNotif) {
                this.openSource = source;
                int idSeed = encodedBytes[6] - 1;
                IpmMessage2 newIssue = findIssueById(intent.getLongExtra(decode(idSeed, idSeed, encodedBytes[34]).intern(), -1));
                // The equals check keeps a repeated resume with the same notification from
                // replacing the fragment again.
                if (newIssue != null && !newIssue.equals(this.currentIssue)) {
                    // The previous message is reported before currentIssue is overwritten.
                    clearCurrentIssue();
                    this.currentIssue = newIssue;
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, IpmWebMessageFragment.newInstance(this.currentIssue, this.openSource)).commit();
                }
                // Dropping the source extra stops later resumes from handling the same
                // notification again; a new notification intent brings the extra back through
                // onNewIntent.
                intent.removeExtra(decode(sourceSeed, sourceSeed, sourceSeed + 1).intern());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            clearCurrentIssue();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Called before super so the message is reported even when back closes the activity.
        clearCurrentIssue();
        super.onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return ActivationDialogs.createActivationDialog(this, id);
    }

    /**
     * The helper gets every result after the base class has seen it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.billingHelper != null) {
            this.billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the list-opened analytics event whenever a back-stack change leaves the list visible.
     */
    @Override
    public void onBackStackChanged() {
        if (this.newsFragment != null && this.newsFragment.isVisible()) {
            GA.難經本義(GA.IpmActions.NewsListOpened, GA.IpmNewsListOpenSource.FromIPM);
        }
    }

    /**
     * With exactly one back-stack entry, popping returns to the list that onNewsSelected replaced;
     * with no entry and more than one issue, the list replaces the message; otherwise there is
     * nothing to go back to. For example, a notification opening one of three issues gives zero
     * entries, so the list is shown.
     */
    @Override
    public void onHomeSelected() {
        if (isSingleBackStackEntry()) {
            getSupportFragmentManager().popBackStack();
            GA.難經本義(GA.IpmActions.NewsListOpened, GA.IpmNewsListOpenSource.FromIPM);
        } else if (this.issues.size() > 1) {
            showNewsList();
            GA.難經本義(GA.IpmActions.NewsListOpened, GA.IpmNewsListOpenSource.FromIPM);
        } else {
            finish();
        }
    }

    /**
     * Sets currentIssue without reporting the previous one; the back-stack entry lets back or home
     * pop back to the list.
     */
    @Override
    public void onNewsSelected(IpmMessage2 issue) {
        this.currentIssue = issue;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, IpmWebMessageFragment.newInstance(issue, GA.IpmNewsOpenSource.FromList));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void setHelper(OpenIabHelper helper) {
        this.billingHelper = helper;
    }

    @Override
    public OpenIabHelper getHelper() {
        return this.billingHelper;
    }

    /**
     * Linear search on timestamp that stops at the first match, and -1 skips it. If nothing
     * matches, a list of exactly one issue returns that issue: with issues [A(5)] and timestamp 9
     * it gives A, while with [A, B] and -1 it gives null.
     */
    private IpmMessage2 findIssueById(long timestamp) {
        IpmMessage2 issue = null;
        if (timestamp != -1) {
            Iterator it = this.issues.iterator();
            while (it.hasNext()) {
                IpmMessage2 candidate = (IpmMessage2) it.next();
                if (candidate.timestamp == timestamp) {
                    issue = candidate;
                    break;
                }
            }
        }
        if (issue == null) {
            return this.issues.size() != 1 ? null : (IpmMessage2) this.issues.get(0);
        } else {
            return issue;
        }
    }

    /**
     * Does nothing when no message is set, so back after home reports a message only once.
     */
    private void clearCurrentIssue() {
        if (this.currentIssue != null) {
            // The scheduler's news listener takes the message as read: its notification and stored
            // row go, and it stays in the list among the scheduler's read messages.
            KMSApplication.getInstance().getNotificationManager().setTotal(this.currentIssue.timestamp);
            this.currentIssue = null;
        }
    }

    /**
     * Replaces rather than adds, with the list tag so recreation can find it, and adds no
     * back-stack entry.
     */
    private void showNewsList() {
        if (this.newsFragment == null) {
            this.newsFragment = NewsListFragment.newInstance(this.issues, GA.IpmNewsListOpenSource.FromIPM);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, this.newsFragment, NewsListFragment.TAG).commit();
    }

    private boolean isSingleBackStackEntry() {
        return getSupportFragmentManager().getBackStackEntryCount() == 1;
    }

    // Decodes an obfuscated string constant from encodedBytes.
    private static String decode(int offsetSeed, int valueSeed, int lengthSeed) {
        int value = 101 - valueSeed * 2;
        byte[] source = encodedBytes;
        int length = 27 - lengthSeed * 15;
        int index = offsetSeed * 11 + 4;
        int position = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value += -index++;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            byte delta = source[index];
            index++;
            value += -delta;
        }
    }
}
