package app.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter over the list passed to the constructor, not a copy, so changes made to that list
 * elsewhere show on the next getCount or getView. All access to it goes through lock.
 */
public class BaseItemAdapter<T> extends BaseAdapter implements Iterable<T> {
    private final SyncToken syncToken;
    private final int textViewId;
    private final Object lock = new Object();
    private final Context context;
    private final LayoutInflater inflater;

    private List<T> items;
    private List<T> backingItems;

    private int itemResId;
    private int dropDownResId;

    /**
     * Change notifications are sent only while this is true. notifyDataSetChanged sets it back to
     * true each time it runs.
     */
    private boolean pendingNotify = true;

    public BaseItemAdapter(Context context, int itemResId, int textViewId, List<T> backingItems) {
        this.context = context;
        byte key = encodedStrings[19];
        this.inflater = (LayoutInflater)context.getSystemService(decodeString(key, key, key | 0x26));
        this.dropDownResId = itemResId;
        this.itemResId = itemResId;

        this.backingItems = backingItems;
        this.textViewId = textViewId;

        this.syncToken = new SyncToken();
    }

    protected Object getLock() {
        return lock;
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public void add(T item) {
        boolean changed;

        // Writes go to items when that list exists, otherwise to backingItems. Notification
        // happens after the lock is released, so listener callbacks never run while it is held.
        synchronized (lock) {
            if(this.items != null) {
                changed = this.items.add(item);
            } else {
                changed = this.backingItems.add(item);
            }
        }

        onItemsChanged(changed);
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public void addAll(Collection<? extends T> items)
    {
        boolean changed;

        synchronized (lock) {
            if(this.items != null) {
                changed = this.items.addAll(items);
            } else {
                changed =this.backingItems.addAll(items);
            }
        }

        onItemsChanged(changed);
    }

    /**
     * Nothing is sorted or notified when no change happened, for example clear() on an empty list.
     * The sort passes false so that this method sends the only notification.
     */
    private void onItemsChanged(boolean changed) {
        if(changed) {
            sortItems(false);
            if(pendingNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void sort() {
        sortItems(true);
    }

    private void sortItems(boolean notifyChanged) {
        Comparator<? super T> comparator = getComparator();
        if(comparator != null) {
            sortWith(comparator, notifyChanged);
        }
    }

    /**
     * Subclasses return a comparator to keep the list sorted after every change. Null keeps
     * insertion order.
     */
    protected Comparator<? super T> getComparator() { return null; }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public void removeAt(int position) {
        boolean changed = false;

        synchronized (lock) {
            // An out-of-range position is ignored and sends no notification. The bound comes from
            // getCount, which is the size of backingItems.
            if(position >= 0 && position < getCount()) {
                if(items != null) {
                    // remove(int) returns the removed element, so removing a stored null counts as
                    // no change and skips the notification.
                    changed = items.remove(position) != null;
                } else {
                    changed = backingItems.remove(position) != null;
                }
            }
        }

        onItemsChanged(changed);
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public void clear() {
        boolean changed;

        synchronized (lock) {
            if(items != null) {
                if(!items.isEmpty()) {
                    items.clear();
                    changed = true;
                } else {
                    changed = false;
                }
            } else if(!backingItems.isEmpty()) {
                backingItems.clear();
                changed = true;
            } else {
                changed = false;
            }
        }

        onItemsChanged(changed);
    }

    private void sortWith(Comparator<? super T> comparator, boolean notifyChanged) {
        synchronized (lock) {
            // Both lists are sorted in one hold of the lock, so a reader never sees one list
            // sorted and the other not.
            Collections.sort(backingItems, comparator);
            if(items != null)
                Collections.sort(items, comparator);
        }

        if(notifyChanged && pendingNotify)
            notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        pendingNotify = true;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return backingItems.size();
        }
    }

    /**
     * Unlike removeAt, an out-of-range index throws IndexOutOfBoundsException here.
     */
    public T getItem(int i) {
        synchronized (lock) {
            return backingItems.get(i);
        }
    }

    /**
     * Returns a copy of the adapter's items.
     */
    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public List<T> getItems() {
        // The copy is filled under the lock. Later changes to the adapter and to the returned list
        // do not affect each other.
        List<T> list = new ArrayList<T>();
        synchronized (lock) {
            list.addAll(this.backingItems);
        }
        return list;
    }

    public long getItemId(int i) {
        // The row id is the position, so an item's id changes whenever items before it are removed
        // or the list is re-sorted.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, itemResId);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int resId) {
        View row = convertView;
        // A recycled row is reused as is, and only a null convertView is inflated. A textViewId of
        // 0 means the whole row must itself be a TextView.
        if(row == null) row = inflater.inflate(resId, parent, false);

        TextView tv;
        try {
            if(textViewId == 0) {
                tv = (TextView) row;
            } else {
                tv = (TextView) row.findViewById(textViewId);
            }
        } catch (ClassCastException ce) {
            // A row that is not a TextView is logged here and rethrown as IllegalStateException,
            // with the ClassCastException as its cause.
            Log.e(decodeString(147, 32, -encodedStrings[18]),
                    decodeString(104, encodedStrings[9], encodedStrings[4]));
            int key = encodedStrings[2] + 1;
            throw new IllegalStateException(
                    decodeString(key, key & 0xe8, encodedStrings[19]),
                    ce);
        }

        // Items that are not text are shown through toString(), so a null item throws
        // NullPointerException here.
        T item = getItem(position);
        if(item instanceof CharSequence) {
            tv.setText((CharSequence)item);
        } else {
            tv.setText(item.toString());
        }
        return row;
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return bindView(i, view, viewGroup, dropDownResId);
    }

    /**
     * The caller must already hold getLock(). The assert checks this only when assertions are
     * enabled. The returned view is read-only but live, so use it only while the lock is held.
     */
    protected List<T> getVisibleItems() {
        assert Thread.holdsLock(lock) : decodeString(-encodedStrings[33], -encodedStrings[56], -encodedStrings[33]);

        List<T> list = items == null? backingItems : items;
        return Collections.unmodifiableList(list);
    }

    /**
     * The lock covers only creating the iterator. Callers that iterate while other threads change
     * the list must hold getLock() themselves, or they risk ConcurrentModificationException.
     */
    public Iterator<T> iterator() {
        synchronized (lock) {
            return items == null? backingItems.iterator() :
                items.iterator();
        }
    }

    public class SyncToken {}

    private static final byte[] encodedStrings = {
        83, -10, 51, -118, 9, -26, 8, -8, -1, 19, -12, -7, 6, -8, 9, -21, 13, -15, -42, 0,
        -3, 82, -68, -5, 67, -69, 0, -13, -2, 5, -1, 66, -72, -14, 1, 0, 75, -85,
        -8, 9, 9, -7, -12, 1, -1, 3, -19, 19, -1, 66, -68, -12, -5, 10, -10, 72,
        -31, -12, -3, 49, -37, 1, -17, -6, 13, -15, 80, -84, 11, -14, -6, 10, -11, 11,
        -16, 81, -86, 10, 1, 67, -84, 11, -16, 2, -8, 1, 13, -4, 67, -43, 3, 34,
        -86, 3, 77, -68, -5, 67, -67, 63, -54, -19, -21, 2, 28, -21, 2, -20, -24, -8,
        83, -79, -10, 0, -3, 82, -85, -4, 3, -2, 2, -15, 87, -67, 63, -84, 11, -16,
        2, -8, 1, 13, -4, 67, -43, 3, 34, -72, -11, -5, 80, -67, 63, -54, -19, -21,
        2, 28, -21, 2, -20, -31, -12, -3, 49, -37, 1, -17, -6, 13, -15
    };

    private static int sizeLimit = 11;

    // Decodes a string from the encoded table.
    private static String decodeString(int key, int col, int len) {
        int index = key + 4;
        byte[] table = encodedStrings;
        int value = 108 - col;
        int position = 0;
        int length = 53 - len;
        byte[] buf = new byte[length];
        if (table == null) {
            value = index + -length - 2;
            index++;
        }
        while (true) {
            buf[position++] = (byte) value;
            if (position == length) {
                return new String(buf, 0).intern();
            }
            value = value + -table[index] - 2;
            index++;
        }
    }
}
