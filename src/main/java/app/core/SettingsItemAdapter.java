/*
 * ListView adapter that draws each SettingsItem through the item's own createView and sends clicks
 * and check changes back to a SelectionListener host. Each row's position is passed to createView,
 * and the shared ClickHandler reads it back from the view's tag to know which row fired. A
 * notifying flag, raised in notifyDataSetChanged and lowered in getView, makes the handler ignore
 * callbacks that arrive while a redraw is pending.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.Vector;

public class SettingsItemAdapter extends BaseAdapter {
    /**
     * One instance serves every row; the row is found from the view's Integer tag.
     */
    class ClickHandler implements ItemListener {
        private ClickHandler() {
        }

        @Override
        public void onClick(View view) {
            if (SettingsItemAdapter.this.isNotifying()) {
                return;
            }

            int index = (Integer) view.getTag();
            // The host decides whether the row may act. A checkable row flips its state from the
            // view's current state before the host hears of the selection.
            if (SettingsItemAdapter.this.host.shouldShow(index)) {
                SettingsItem item = SettingsItemAdapter.this.items.get(index);
                if (item instanceof CheckableSetting) {
                    CheckableSetting setting = (CheckableSetting) item;
                    setting.applyChecked(view, !setting.readCheckedState(view));
                }

                SettingsItemAdapter.this.host.onSelected((Integer) view.getTag());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (SettingsItemAdapter.this.isNotifying()) {
                return;
            }

            int index = (Integer) button.getTag();
            CheckableSetting setting = (CheckableSetting) SettingsItemAdapter.this.items.get(index);
            // Only a real change is handled. When the host refuses, the button is reset to the
            // model value; that reset calls back in with matching values and so does nothing.
            if (setting.isChecked2() != checked) {
                if (SettingsItemAdapter.this.host.shouldShow(index)) {
                    setting.setChecked2(checked);
                    SettingsItemAdapter.this.host.onSelected(index);
                    // Redraws the rows after an accepted change; until getView runs, later
                    // callbacks are ignored.
                    SettingsItemAdapter.this.notifyDataSetChanged();
                } else {
                    button.setChecked(setting.isChecked2());
                }
            }
        }
    }

    private ClickHandler itemListener;
    private Vector<SettingsItem> items;
    private LayoutInflater inflater;
    private SelectionListener host;
    private boolean selectable;
    // Set by notifyDataSetChanged and cleared once views are rebuilt; listener callbacks are ignored meanwhile.
    private boolean notifying;

    public SettingsItemAdapter(Vector<SettingsItem> items, LayoutInflater inflater, SelectionListener host) {
        this.itemListener = new ClickHandler();
        this.selectable = true;
        this.items = items;
        this.inflater = inflater;
        this.host = host;
    }

    public void setItems(Vector<SettingsItem> items) {
        this.items = items;
        // Also raises the notifying flag until the rows are redrawn.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is clickable only when its item is enabled, and only while selectable is true.
        return this.items.get(position).isEnabled() && this.selectable;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lowered at the start of the first redraw, so callbacks are handled again from then on.
        this.notifying = false;
        return this.items.get(position).createView(this.inflater, convertView, parent, this.itemListener, Integer.valueOf(position));
    }

    @Override
    public void notifyDataSetChanged() {
        this.notifying = true;
        super.notifyDataSetChanged();
    }

    public boolean isNotifying() {
        return this.notifying;
    }
}
