/*
 * Checkable list row for one issue. It shows a severity icon, the title, a hide button for hidden
 * issues, and a link area whose visibility the adapter sets. Its data is an ItemState holding the
 * issue and a selected flag; a Changed event for the same issue replaces that state with a copy
 * that keeps the flag. The selection is saved to and restored from a Bundle under a key built from
 * the issue key.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.issues.IssueEventType;
import com.evvania.issues.IssueType;

public class IssueListItem extends BaseCheckableItem<IssueListItem.ItemState>
        implements IssueListEntry {
    private boolean linkVisible = false;

    public IssueListItem(final Issue issue) {
        // The first super argument is rebuilt by decodeString; the item starts with an unselected
        // ItemState for the issue.
        super(decodeString(key & 0x3d, encodedData[18], encodedData[15]).intern(), new ItemState(issue), R.layout.kis_li_issue,
                false);
    }

    @Override
    protected String createKey(final IssueListItem.ItemState itemState) {
        // The issue key identifies the row and also prefixes the Bundle key used in saveState().
        return itemState.issue.getKey();
    }

    @Override
    protected CharSequence createTitle(final IssueListItem.ItemState itemState, final Context context) {
        // The row title returned here is the issue key; the visible text is set from getTitle() in
        // bindData().
        return itemState.issue.getKey();
    }

    @Override
    protected void bindData(final IssueListItem.ItemState itemState, final Context context, final ViewHolder holder) {
        final Issue issue = itemState.issue;
        final ImageView iconView = (ImageView) holder.findView(R.id.li_issue_icon);
        final int resId = iconForSeverity(issue.getType().getSeverity());
        // A resource id of 0, which News severity yields, removes the icon from the layout.
        if (resId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
        }

        final TextView titleView = (TextView) holder.findView(R.id.li_issue_title_textview);
        titleView.setText(issue.getTitle());
        // The title typeface is looked up by a name that decodeString rebuilds.
        final Typeface typeface = AppContext.getAnalytics()
                .getTypeface(decodeString(encodedData[4], -encodedData[41], encodedData[27]).intern());
        titleView.setTypeface(typeface);

        final ImageView hideView = (ImageView) holder.findView(R.id.li_issue_hide);
        // Only hidden issues get a tappable hide button, and it runs IssueClickListener.
        if (issue.isHidden()) {
            showHideButton(issue, hideView);
        } else {
            hideIcon(hideView);
        }

        final ViewGroup linkLayout = (ViewGroup) holder.findView(R.id.link);
        linkLayout.setVisibility(linkVisible ? View.VISIBLE : View.GONE);
        // Returns true in this class, so the auxiliary container is emptied on every bind unless a
        // subclass overrides the method.
        if (getSelectedBackgroundColorRes()) {
            final ViewGroup hiddenContainer = (ViewGroup) holder.findView(R.id.aux_container);
            hiddenContainer.removeAllViews();
        }
    }

    private void hideIcon(final ImageView hideView) {
        // INVISIBLE keeps the icon's space in the row, and clearing the listener stops a reused
        // view from acting on its previous issue.
        hideView.setVisibility(View.INVISIBLE);
        hideView.setOnClickListener(null);
    }

    private void showHideButton(final Issue issue, final ImageView hideView) {
        hideView.setVisibility(View.VISIBLE);
        hideView.setOnClickListener(new IssueClickListener(this, issue));
    }

    /**
     * Maps a severity to an icon by comparing it with each IssueType's severity in turn; an
     * unmatched severity throws IllegalArgumentException with the value appended.
     */
    private int iconForSeverity(final int severity) {
        int icon = 0;
        if (IssueType.News.getSeverity() == severity) {
            icon = 0;
        } else if (IssueType.Info.getSeverity() == severity) {
            icon = R.drawable.ic_info;
        } else if (IssueType.Warning.getSeverity() == severity) {
            icon = R.drawable.ic_warning;
        } else if (IssueType.Critical.getSeverity() == severity) {
            icon = R.drawable.ic_critical;
        } else {
            throw new IllegalArgumentException(decodeString(40, encodedData[40], encodedData[40] | 0x12).intern() + severity);
        }
        return icon;
    }

    public boolean getSelectedBackgroundColorRes() {
        return true;
    }

    @Override
    public Issue getIssue() {
        return getData().issue;
    }

    @Override
    public void saveState(final Bundle outState) {
        // The selection is stored under the item key plus a suffix that decodeString rebuilds, so
        // restoreState() must build the same key.
        outState.putBoolean(getKey() + decodeString(encodedData[42], encodedData[42], encodedData[42]).intern(),
                getData().selected);
    }

    @Override
    public boolean restoreState(final Bundle savedInstanceState) {
        boolean dataChanged = false;
        // Without a Bundle nothing changes; a missing key reads as false, which clears a selection
        // that was set.
        if (savedInstanceState != null) {
            final boolean selected = savedInstanceState
                    .getBoolean(getKey() + decodeString(encodedData[42], encodedData[42], encodedData[42]).intern(), false);
            if (getData().selected != selected) {
                getData().selected = selected;
                // Returns true only when the flag flipped, so the adapter can skip needless
                // redraws.
                dataChanged = true;
            }
        }
        return dataChanged;
    }


    @Override
    public ListItem.ItemAction getLongClickAction() {
        return null;
    }

    @Override
    public ListItem.ItemAction getClickAction() {
        return new IssueActionCallback(this);
    }

    @Override
    public void handle(final IssueEvent event) {
        // Only Changed events matter here, and equals() decides whether the event concerns this
        // row's issue.
        if (event.getValue() == IssueEventType.Changed) {
            final Issue issue = event.getIssue();
            if (issue.equals(getIssue())) {
                // The new issue replaces the stored one, and copyWith() carries the selected flag
                // over.
                setData(getData().copyWith(issue));
            }
        }
    }

    @Override
    public void setLinkVisible(final boolean visible) {
        linkVisible = visible;
        // The flag is stored first, because bindData() reads it after onDataChanged().
        onDataChanged();
    }

    /**
     * Row data: the issue is fixed for each instance, and only selected changes in place.
     */
    static final class ItemState {
        final Issue issue;
        private boolean selected = false;

        private ItemState(final Issue issue) {
            this.issue = issue;
        }

        private ItemState copyWith(final Issue issue) {
            final ItemState newState = new ItemState(issue);
            newState.selected = selected;
            return newState;
        }

        public Issue getIssue() {
            return issue;
        }
    }


    /**
     * Masked with 0x3d, this gives the first decodeString argument in the constructor.
     */
    private static int key = 0x4E;
    private static final byte[] encodedData = {
            (byte)0x26, (byte)0x06, (byte)0x7A, (byte)0x16, (byte)0x17, (byte)0xFB, (byte)0x01, (byte)0xFF, (byte)0x06, (byte)0xF5, (byte)0xB0, (byte)0x51, (byte)0xF0, (byte)0x0F, (byte)0xED, (byte)0x0B, (byte)0xF5, (byte)0x09, (byte)0x03, (byte)0xBF, (byte)0xE4, (byte)0x1B, (byte)0xF1, (byte)0x0B, (byte)0x03, (byte)0xF9, (byte)0xBC, (byte)0x1D, (byte)0x1B, (byte)0xFC, (byte)0xFF, (byte)0x0A, (byte)0xFF, (byte)0xFF, (byte)0xF9, (byte)0x12, (byte)0xF5, (byte)0x06, (byte)0xB7, (byte)0x3A, (byte)0x08, (byte)0xFE, (byte)0x00, (byte)0xEE, (byte)0xFF, (byte)0xF3, (byte)0x07, (byte)0xBD, (byte)0x44, (byte)0xFF, (byte)0xEB, (byte)0x11, (byte)0xEF
    };

    // Rebuilds a string from the encoded table.
    private static String decodeString(int offset, int size, int key) {
        byte[] data = encodedData;
        int k = 0;
        // The output holds size + 10 bytes, and reading starts at table index 44 - offset.
        int endIndex = size + 10;
        byte[] out = new byte[endIndex];
        int l = 44 - offset;
        // The first byte is 111 - key; each later byte is the previous one plus the next table
        // byte plus 2.
        int b = 111 - key;
        if (data == null) {
            l++;
            b = b + (endIndex - 1) + 2;
        }
        while (true) {
            out[k] = (byte) b;
            if (k++ == endIndex - 1) {
                break;
            }
            int s = data[l];
            b = b + (s + 2);
            l++;
        }
        return new String(out, 0);
    }

}
