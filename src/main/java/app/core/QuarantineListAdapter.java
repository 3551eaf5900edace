/*
 * Backs a list view of quarantined files without loading them all: count holds the engine's total,
 * while items holds one page that begins at list position firstIndex. start creates a
 * single-thread executor and queues RefreshTask, which fetches a page off the UI thread and posts
 * UpdateUiTask to swap in firstIndex, items and count and notify the list. prefetch re-queues the
 * shared RefreshTask as scrolling nears a page edge, and the remove, clear and restore calls queue
 * tasks that change the quarantine and then refresh. Rows outside the loaded page show the loading
 * text until their page arrives.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class QuarantineListAdapter
extends BaseAdapter {
    /**
     * List position that items.get(0) stands for; only UpdateUiTask writes it, together with
     * items.
     */
    volatile int firstIndex = 0;
    private Activity activity;
    Antivirus antivirus;
    /**
     * Total reported by the engine; getCount returns it, so the list has rows before their data is
     * loaded.
     */
    AtomicInteger count = new AtomicInteger(0);
    /**
     * Created by start and nulled by stop; tasks check it for null before re-queueing a refresh.
     */
    ExecutorService executor;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    /**
     * Replaced as a whole by UpdateUiTask rather than edited in place.
     */
    List<QuarantineItemInfo> items = new ArrayList<QuarantineItemInfo>();
    private String loadingText;
    private LayoutInflater inflater;
    QuarantineListener listener;
    /**
     * A single shared instance: setPosition before each queueing decides which page its next run
     * loads.
     */
    RefreshTask refreshTask;
    /**
     * Lets start and stop act once per transition and lets a queued refresh skip its work after
     * stop.
     */
    private AtomicBoolean running = new AtomicBoolean();
    private String virusFormat;
    private static int decodeSeed;
    private static final byte[] decodeTable;

    static {
        byte[] table = new byte[]{6, -29, -128, -10, -5, -9, 15, -50, -3, 1, 0, 3, -1, -22, 8, -9, -2, 75, -76, -13, 80, -81, -4, -8, 81, -76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2, 64};
        decodeTable = table;
        decodeSeed = 113;
    }

    public QuarantineListAdapter(Activity activity, LayoutInflater layoutInflater, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, QuarantineListener quarantineListener) {
        this.refreshTask = new RefreshTask();
        this.activity = activity;
        this.clickListener = onClickListener;
        this.longClickListener = onLongClickListener;
        this.virusFormat = this.activity.getString(com.evvania.hero.R.string.str_av_additional_quarantine_vir_fmt);
        this.loadingText = this.activity.getString(com.evvania.hero.R.string.str_av_additional_quarantine_loading);
        this.listener = quarantineListener;
        this.inflater = layoutInflater;
    }

    /**
     * Output length is 34 - 3*lengthKey and the first byte is 2*start + 75; each next byte
     * subtracts table[position] + 3, where position starts at index + 4 and is advanced before
     * each read, so the first difference comes from index + 5.
     */
    private static String decodeString(int index, int lengthKey, int start) {
        byte[] table = decodeTable;
        int position = index + 4;
        int length = 34 - lengthKey * 3;
        int value = start * 2 + 75;
        int written = 0;
        byte[] result = new byte[length];
        if (table == null) {
            value = value + -length - 3;
        }
        while (true) {
            int current = written;
            written++;
            result[current] = (byte)value;
            position++;
            if (written == length) {
                return new String(result, 0);
            }
            value = value + -table[position] - 3;
        }
    }

    @Override
    public int getCount() {
        return this.count.get();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read through getItemInfo instead, since a position may have no loaded item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row keeps the ViewHolder stored as its tag and only updates the position; new
        // rows are inflated and their TextViews looked up once.
        ViewHolder viewHolder = null;
        if (view != null) {
            viewHolder = (ViewHolder)view.getTag();
            if (viewHolder != null) {
                viewHolder.position = position;
            }
        } else {
            view = (LinearLayout)this.inflater.inflate(com.evvania.hero.R.layout.kts_settings_detail_quarantine_item, null);
            if (view != null) {
                viewHolder = new ViewHolder();
                viewHolder.position = position;
                viewHolder.dateView = (TextView)view.findViewById(com.evvania.hero.R.id.textCatchDate);
                viewHolder.nameView = (TextView)view.findViewById(com.evvania.hero.R.id.textFileName);
                viewHolder.pathView = (TextView)view.findViewById(com.evvania.hero.R.id.textFilePath);
                viewHolder.virusView = (TextView)view.findViewById(com.evvania.hero.R.id.textVirusName);
                viewHolder.orderView = (TextView)view.findViewById(com.evvania.hero.R.id.textOrder);
                view.setTag(viewHolder);
            }
        }
        // A failed inflate or a recycled view without a holder yields null.
        if (view == null || viewHolder == null) {
            return null;
        }
        view.setFocusable(false);
        view.setOnClickListener(this.clickListener);
        view.setOnLongClickListener(this.longClickListener);
        this.bindView(viewHolder);
        return view;
    }

    void bindView(ViewHolder viewHolder) {
        QuarantineItemInfo quarantineItemInfo;
        if (viewHolder == null || viewHolder.dateView == null || viewHolder.nameView == null || viewHolder.pathView == null || viewHolder.virusView == null) {
            return;
        }
        // Maps the list position into the page, e.g. firstIndex 100 and position 150 read
        // items.get(50); positions outside the page get the loading text.
        int index = viewHolder.position - this.firstIndex;
        if (index < 0 || index >= this.items.size()) {
            quarantineItemInfo = null;
        } else {
            quarantineItemInfo = this.items.get(index);
        }
        if (quarantineItemInfo != null) {
            viewHolder.dateView.setText(quarantineItemInfo.mCatchDateStr);
            viewHolder.nameView.setText(quarantineItemInfo.mFileName);
            viewHolder.pathView.setText(quarantineItemInfo.mFilePath);
            String virusText = String.format(this.virusFormat, quarantineItemInfo.mVirusName);
            viewHolder.virusView.setText(virusText);
        } else {
            viewHolder.dateView.setText(this.loadingText);
            viewHolder.nameView.setText(this.loadingText);
            viewHolder.pathView.setText(this.loadingText);
            viewHolder.virusView.setText(this.loadingText);
        }
        // Shows the 1-based row number, so position 0 displays 1.
        viewHolder.orderView.setText(Integer.toString(viewHolder.position + 1));
    }

    /**
     * Same mapping as bindView; null when the position lies outside the loaded page.
     */
    public QuarantineItemInfo getItemInfo(int position) {
        int index = position - this.firstIndex;
        return index >= 0 && index < this.items.size() ? this.items.get(index) : null;
    }

    /**
     * Nothing is reloaded when the page already reaches the end of the list and position is not
     * before it. Within 10 rows of the page end, the new page starts 50 rows before position, or
     * at count - 100 when position + 49 reaches count; within 10 rows of a page not starting at 0,
     * it starts 50 rows before position. Example: firstIndex 0, 100 items, count 500, position 95
     * gives start 45.
     */
    public void prefetch(int position, int visibleCount) {
        if (visibleCount == 0 || this.executor == null) return;
        boolean reload = false;
        int start = 0;
        int loadedEnd = this.firstIndex + this.items.size();
        // Reload a page when the position nears either edge of the loaded range
        if (!(position >= this.firstIndex && loadedEnd == this.count.get())) {
            if (position >= loadedEnd - 10) {
                start = (long)(position + 50 - 1) >= this.count.get() ? this.count.get() - 100 : position - 50;
                reload = true;
            } else if (this.firstIndex != 0 && position - 10 <= this.firstIndex) {
                start = position - 50;
                reload = true;
            }
        }
        if (!reload) return;
        // Clamps either branch, e.g. count 60 and position 40 give count - 100 = -40, loaded as 0.
        if (start < 0) {
            start = 0;
        }
        this.refreshTask.setPosition(start);
        if (this.executor == null) return;
        this.executor.execute(this.refreshTask);
    }

    /**
     * Requires start to have run, since the executor is created there; onBeforeChange fires on the
     * calling thread before the work is queued.
     */
    public void removeItem(String key) {
        this.listener.onBeforeChange();
        this.executor.execute(new RemoveItemTask(this, key));
    }

    public void clearAll() {
        this.listener.onBeforeChange();
        this.executor.execute(new RemoveAllTask(this));
    }

    /**
     * The outcome arrives later through onOperationDone on the executor thread.
     */
    public void restoreItem(String key) {
        this.listener.onBeforeChange();
        this.executor.execute(new RestoreItemTask(this, key));
    }

    public void start() {
        // Only the call that flips running from false to true proceeds; repeat calls return until
        // stop.
        if (!this.running.compareAndSet(false, true)) return;
        // The engine is fetched once and kept across stop/start cycles; the application must
        // already be initialized, otherwise a RuntimeException with a decoded message is thrown.
        if (this.antivirus == null) {
            if (!KMSApplication.getInstance().isInitialized()) {
                byte by = decodeTable[10];
                throw new RuntimeException(QuarantineListAdapter.decodeString(decodeTable[12], by, by).intern());
            }
            this.antivirus = KMSApplication.getAntivirus();
        }
        this.listener.onBeforeChange();
        // Loads from the current firstIndex, so a restart shows the page last installed.
        this.refreshTask.setPosition(this.firstIndex);
        // One thread runs refreshes and changes in queue order, so a refresh queued after a change
        // sees its result.
        this.executor = Executors.newSingleThreadExecutor();
        this.executor.execute(this.refreshTask);
    }

    public void stop() {
        if (!this.running.compareAndSet(true, false)) return;
        if (this.executor == null) return;
        // shutdown lets queued tasks finish; RefreshTask returns early once running is false, and
        // the change tasks skip re-queueing because executor is null.
        this.executor.shutdown();
        this.executor = null;
    }

    /**
     * Caches a row's TextViews and the list position it currently shows.
     */
    static final class ViewHolder {
        public TextView dateView;
        public TextView nameView;
        public TextView orderView;
        public TextView pathView;
        public int position;
        public TextView virusView;

        private ViewHolder() {
        }
    }

    final class RefreshTask
    implements Runnable {
        private final int pageSize = 100;
        private int position;
        private List<QuarantineItemInfo> pageItems = null;

        private RefreshTask() {
        }

        QuarantineListAdapter getAdapter() {
            return QuarantineListAdapter.this;
        }

        /**
         * Copies the page into a new list and posts it with start to the UI thread, where
         * UpdateUiTask installs both.
         */
        private void deliverResult(int start) {
            ArrayList<QuarantineItemInfo> results = new ArrayList<QuarantineItemInfo>();
            if (this.pageItems != null && !this.pageItems.isEmpty()) {
                results.addAll(this.pageItems);
            }
            QuarantineListAdapter.this.activity.runOnUiThread(new UpdateUiTask(this, start, results));
        }

        /**
         * When the total is positive, asks the engine for entries from start through min(start +
         * 100, total - 1). If the total is zero or the query throws, pageItems is still null or
         * the list a prior run cleared, so an empty page is delivered.
         */
        @Override
        public void run() {
            if (!QuarantineListAdapter.this.running.get()) {
                return;
            }
            int start = this.position;
            try {
                // The engine's count is truncated to int.
                int total = (int)QuarantineListAdapter.this.antivirus.getQuarantineObjectsCount();
                if (total > 0) {
                    this.pageItems = QuarantineListAdapter.this.antivirus.getQuarantineItems(start, Math.min(start + 100, total - 1));
                }
            } catch (QuarantineException ignored) {
            }
            // deliverResult copies pageItems, so the clear below doesn't empty the list handed to
            // the UI.
            this.deliverResult(start);
            if (this.pageItems == null) return;
            this.pageItems.clear();
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}
