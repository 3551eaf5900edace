/*
 * Single-choice adapter that shows issue entries from an IssueSource and keeps them in step with
 * issue events. Entries sort by severity first, then by a rule per type: a fixed priority table
 * for Info, and the issue date for Warning and Critical. Each event first goes to every visible
 * entry, and then the list adds an entry, removes one, or reloads everything from the source.
 * Saving and restoring state is delegated to the entries, which all share one Bundle.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.issues.IssueType;
import com.evvania.kmsshared.KMSLog;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class IssueListAdapter extends SingleChoiceAdapter<IssueListEntry> implements EventHandler<IssueEvent> {
    private static final String TAG = IssueListAdapter.class.getSimpleName();
    /**
     * Sort priority for Info issues, keyed by issue key; a key missing from the map counts as 0.
     */
    private static final Map<String, Integer> priorityMap;

    static {
        priorityMap = new HashMap<String, Integer>();
        // Sorting is ascending, so this issue comes after every other Info issue, since those all
        // have priority 0.
        priorityMap.put(AntivirusLastScanIssue.infoIssueId, 60);
    }

    private final IssueSource source;

    public IssueListAdapter(final Context context, final IssueSource source) {
        super(context, source.getIssues(), false);
        // The source is kept so the list can be reloaded on UpdatedAll and in findFirstItem().
        this.source = source;
        sort();
    }

    @Override
    public void saveState(final Bundle outState) {
        super.saveState(outState);
        for (IssueListEntry item : getVisibleItems()) {
            item.saveState(outState);
        }
    }

    @Override
    public void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        boolean dataChanged = false;
        for (IssueListEntry item : getVisibleItems()) {
            // The non-short-circuit |= makes every item restore its state, even after an earlier
            // item has reported a change.
            dataChanged |= item.restoreState(savedInstanceState);
        }
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected Comparator<? super IssueListEntry> getComparator() {
        return new IssueComparator();
    }

    @Override
    public void handle(final IssueEvent event) {
        final Issue issue = event.getIssue();
        // Items see the event before the list is edited, so an item holding a matching issue swaps
        // in the new issue first.
        for (IssueListEntry item : getVisibleItems()) {
            item.handle(event);
        }
        switch (event.getValue()) {
            case Changed:
                // A pinned issue is taken out of this list; an unpinned one is added only when no
                // entry holds it yet.
                if (issue.isPinned()) {
                    notifyIssueChanged(issue);
                } else if (indexOf(issue) < 0) {
                    // This add() is not followed by sort(); only the constructor and UpdatedAll
                    // sort.
                    add(issue.getListItem());
                }
                break;
            case Removed:
                notifyIssueChanged(issue);
                break;
            case Added:
                // The indexOf check stops a repeated Added event from creating a second entry.
                if (!issue.isPinned() && indexOf(issue) < 0) {
                    add(issue.getListItem());
                }
                break;
            case UpdatedAll:
                // Full rebuild: the list is replaced by the source's current entries and then
                // sorted again.
                clear();
                addAll(source.getIssues());
                sort();
        }
        // Reached for every event value, including values that no case handles.
        notifyDataSetChanged();
    }

    public void findFirstItem() {
        // Reloads from the source like UpdatedAll, but does not sort.
        clear();
        addAll(source.getIssues());
        notifyDataSetChanged();
    }

    /**
     * Removes the entry that holds this issue; nothing happens when the issue is not in the list.
     */
    private void notifyIssueChanged(final Issue issue) {
        final int position = indexOf(issue);
        if (position >= 0) {
            removeAt(position);
        }
    }

    /**
     * Linear scan of getItems() that compares issues with equals(); returns -1 when no entry
     * matches.
     */
    private int indexOf(final Issue issue) {
        final List<IssueListEntry> entries = getItems();
        int size = entries.size();
        for (int i = 0; i < size; ++i) {
            if (entries.get(i).getIssue().equals(issue)) {
                return i;
            }
        }
        return -1;
    }

    private static int getPriority(Issue issue) {
        Integer integer = priorityMap.get(issue.getKey());
        return integer == null ? 0 : integer;
    }

    /**
     * Raw Comparator: compare() casts both arguments to IssueListEntry, so any other element type
     * throws ClassCastException.
     */
    static class IssueComparator implements Comparator {

        private IssueComparator() {}

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((IssueListEntry) lhs, (IssueListEntry) rhs);
        }

        public int compareItems(final IssueListEntry lhs, final IssueListEntry rhs) {
            Issue lIssue = lhs.getIssue();
            Issue rIssue = rhs.getIssue();
            final IssueType lType = lIssue.getType();
            final IssueType rType = rIssue.getType();
            final int lSeverity = lType.getSeverity();
            final int rSeverity = rType.getSeverity();
            // Higher severity sorts first: with lhs severity 3 and rhs severity 1 the result is
            // -1, which places lhs ahead.
            if (lSeverity < rSeverity) {
                return 1;
            }
            if (lSeverity > rSeverity) {
                return -1;
            }
            // The severities are equal at this point, so the left issue's type alone picks the
            // tie-break rule.
            return compareByType(lhs.getIssue(), rhs.getIssue(), lType);
        }

        private int compareByType(Issue lhs, Issue rhs, IssueType type) {
            int result = 0;
            switch (type) {
                case Info:
                    int lPriority = IssueListAdapter.getPriority(lhs);
                    int rPriority = IssueListAdapter.getPriority(rhs);
                    // Ascending priority: an issue with priority 0 compared with the priority-60
                    // issue returns -1, so the 0 comes first.
                    result = lPriority < rPriority ? -1 : lPriority > rPriority ? 1 : 0;
                    break;
                case Warning:
                case Critical:
                    // Earlier dates sort first; both dates must be non-null.
                    result = lhs.getDate().compareTo(rhs.getDate());
                    break;
                default:
                    // Any other type is logged with a message built from decodeString followed by
                    // the type, and the pair counts as equal.
                    KMSLog.log(IssueListAdapter.TAG, decodeString(encodedData[5], encodedData[5], encodedData[5]).intern() + type);
                    break;
            }
            return result;
        }

        private static int key = 0xAB;
        private static final byte[] encodedData = {
                (byte)0x6F, (byte)0xF4, (byte)0xEE, (byte)0xEE, (byte)0x2A, (byte)0x00, (byte)0x02, (byte)0xF0, (byte)0xBB, (byte)0x54, (byte)0x05, (byte)0xF7, (byte)0xF5, (byte)0xBB, (byte)0x49, (byte)0x0A, (byte)0xAD, (byte)0x4E, (byte)0x01, (byte)0x05, (byte)0xAC, (byte)0x53, (byte)0x02, (byte)0xFB, (byte)0x00, (byte)0xFF, (byte)0x03, (byte)0x02, (byte)0xF1, (byte)0xFF, (byte)0xD6, (byte)0xE6
        };

        // Rebuilds a string from the encoded table.
        private static String decodeString(int key, int size, int offset) {
            byte[] data = encodedData;
            int k = -1;
            // The output is 29 minus three times size bytes long, and the table is read from index
            // offset*2+4 onward.
            int length = 29 - size * 3;
            byte[] out = new byte[length];
            int endIndex = length - 1;
            // The first output byte is 73 minus twice key; each later byte is the previous one
            // plus the next table byte.
            int b = 73 - key * 2;
            int l = offset * 2 + 4;
            if (data == null) {
                b = b + l;
                l++;
            }
            // One byte is written per pass, and the loop stops right after the last index, so
            // length-1 table bytes are read.
            while (true) {
                k++;
                out[k] = (byte) b;
                if (k == endIndex) {
                    break;
                }
                b = b + data[l];
                l++;
            }
            return new String(out, 0);
        }

    }

    public interface IssueSource {
        /**
         * Supplies the entries shown at construction, on UpdatedAll and in findFirstItem().
         */
        List<? extends IssueListEntry> getIssues();
    }
}
