/*
 * Wraps a list passed in by the caller as an AppControlList. Add, clear and delete are done while
 * holding a lock object that is also passed in. Get and count read the list directly without
 * taking that lock.
 */
package app.core;

import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlList;

import java.util.List;

public class AppControlListImpl implements AppControlList {
    private final List<AppControlItem> items;
    private final Object lock;

    public AppControlListImpl(List<AppControlItem> items, Object lock) {
        this.items = items;
        this.lock = lock;
    }

    @Override
    public void addItem(AppControlItem item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    @Override
    public boolean deleteItem(int index) {
        synchronized (lock) {
            // List.remove(int) returns the removed element, so this is false only when the slot
            // held null; an index outside 0..size-1 throws instead.
            return null != items.remove(index);
        }
    }

    @Override
    public AppControlItem getItem(int index) {
        // The index goes straight to List.get, which throws for any index outside 0..size-1.
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
