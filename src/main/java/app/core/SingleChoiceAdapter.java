package app.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.Checkable;

import java.util.Iterator;
import java.util.List;

/**
 * Tracks one selected Keyed item, saved and restored across instance state by its key. Items that
 * implement Checkable are checked and unchecked to match.
 */
public class SingleChoiceAdapter<LI extends Keyed> extends ListItemAdapter<LI> {
    private Keyed selectedItem;
    /**
     * When true, restoreState selects the first visible item if no selection was restored.
     */
    private boolean autoSelect = true;

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public SingleChoiceAdapter(Context context, List<? extends LI> items) {
        super(context, items);
        this.selectedItem = null;
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public SingleChoiceAdapter(Context context, List<? extends LI> items, boolean autoSelect) {
        super(context, items);
        this.selectedItem = null;
        this.autoSelect = autoSelect;
    }

    public void saveState(Bundle outState) {
        if(selectedItem != null) {
            // Only the key is stored. Restore looks it up again in the current items, so a key
            // that is no longer present restores nothing.
            outState.putString(decodeString(0, 0, 0).intern(), selectedItem.getKey());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            String value = savedInstanceState.getString(decodeString(0, 0, 0).intern());
            if(value != null) {
                Keyed item = findItemByKey(value);
                if(item != null)
                    selectItem((LI) item);
            }
        }

        // This also runs when savedInstanceState is null, so a fresh start selects the first item
        // when autoSelect is on.
        if(selectedItem == null && this.autoSelect) {
            LI item = findFirstItem();
            if(item != null) selectItem(item);
        }
    }

    private LI findFirstItem() {
        synchronized (getLock()) {
            List<LI> items = getVisibleItems();
            return !items.isEmpty()? items.get(0) : null;
        }
    }

    /**
     * A linear scan under the lock. When keys repeat, the first match wins.
     */
    private LI findItemByKey(String key) {
        synchronized (getLock()) {
            Iterator<LI> it = getVisibleItems().iterator();
            while (it.hasNext())
            {
                LI item = it.next();

                if(key.equals(item.getKey())) return item;
            }
        }

        return null;
    }

    /**
     * The item's click action runs first, and only then is the item marked as selected.
     */
    private void selectItem(LI item) {
        ListItem.ItemAction action = item.getClickAction();
        if(action != null) action.perform(getContext(), this);

        setSelectedItem(item);
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public void setSelectedItem(Keyed item) {
        // Compares by identity: selecting the same instance again does nothing, while an equal but
        // distinct instance counts as a change. Null unchecks the previous item and clears the
        // selection.
        if(selectedItem != item) {
            setItemChecked(selectedItem, false);
            setItemChecked(item, true);

            selectedItem = item;

            super.notifyDataSetChanged();
        }
    }

    private static void setItemChecked(Keyed selectedItem, boolean value) {
        if(selectedItem instanceof Checkable) {
            ((Checkable) selectedItem).setChecked(value);
        }
    }

    private static final byte[] encodedKey = {
        50, 9, 100, -86, 15, -6, 8, 3, -16, 16, 2, 6, -9, -10, 16, -7, 15, -9, 6
    };

    private static int savedStateLimit = 96;

    // Decodes a string from the encoded table.
    private static String decodeString(int offset, int seed, int lengthKey) {
        int value = 115 - seed * 3;
        int index = offset * 3 + 4;
        int position = -1;
        int length = lengthKey * 3 + 16;
        byte[] bytes = encodedKey;
        byte[] result = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            int previous = index;
            index++;
            value = previous + -last + 1;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            byte b = bytes[index];
            index++;
            value = value + -b + 1;
        }
    }
}
