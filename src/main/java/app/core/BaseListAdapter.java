/*
 * Keeps one host view in step with a data source's item list, reusing the child view already at
 * each slot where it can. A subclass supplies bindItem. attach must run before getOrCreateView:
 * the host is handed the data source when it is inflated, and a null source makes refresh clear
 * every child. getOrCreateView inflates the host once and calls refresh. refresh binds each
 * visible item into the child at the next slot and then trims leftover children. Data-change and
 * event calls go to the listener when one is set.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Abstract list data aggregator.
 */
public abstract class BaseListAdapter implements DataAdapter {
    private int mode;
    /**
     * Context given at construction; its inflater below inflates both the host view and every item
     * view.
     */
    protected Context appContext;
    protected LayoutInflater baseInflater;
    private DataAdapter.Listener listener;
    private int itemLayoutRes;
    private int itemViewRes;
    /**
     * Context given by attach, which may differ from the constructor's context.
     */
    protected Context context;
    protected LayoutInflater inflater;
    protected MenuBuilder dataSource;

    /**
     * Single host view, created lazily by getOrCreateView and reused afterwards; refresh returns
     * at once while it is null.
     */
    protected ItemHostView currentView;

    public BaseListAdapter(Context ctx, int layoutRes, int viewRes) {
        appContext = ctx;
        baseInflater = LayoutInflater.from(ctx);
        itemLayoutRes = layoutRes;
        itemViewRes = viewRes;
    }

    @Override
    public void attach(Context context, MenuBuilder dataSource) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.dataSource = dataSource;
    }

    /** Returns existing or creates new host view. */
    public ItemHostView getOrCreateView(ViewGroup parent) {
        // Only the first call inflates; later calls return the same host even if a different
        // parent is passed.
        if (currentView == null) {
            currentView = (ItemHostView) baseInflater.inflate(itemLayoutRes, parent, false);
            currentView.setDataSource(dataSource);
            refresh(true);
        }
        return currentView;
    }

    @Override
    public void refresh(boolean force) {
        ViewGroup parent = (ViewGroup) currentView;
        if (parent == null) {
            return;
        }
        // Slot counter that advances only for visible items, so hidden items take no child
        // position.
        int offset = 0;
        if (dataSource != null) {
            // prepare runs before getItems so the list is read in its prepared state.
            dataSource.prepare();
            final ArrayList<Item> data = dataSource.getItems();
            final int size = data.size();
            for (int n = 0; n < size; n++) {
                final Item item = data.get(n);
                if (isVisibleAt(offset, item)) {
                    // getChildAt returns null past the last child, so new slots get a freshly
                    // created view from obtainView.
                    final View current = parent.getChildAt(offset);
                    // Null when the child is missing or is not an ItemView, which counts as a
                    // different item below.
                    Item currentItem = (current instanceof ItemHostView.ItemView)
                            ? ((ItemHostView.ItemView) current).getItem() : null;
                    View newView = obtainView(item, current, parent);
                    // When the slot now shows another item, pressed state and running animation
                    // left over from the old item are cleared.
                    if (item != currentItem) {
                        newView.setPressed(false);
                        ViewUtils4.cancelAnimation(newView);
                    }
                    // A reused child already sits at this slot; only a newly created view is
                    // inserted. Example: 2 children and 3 visible items rebind slots 0 and 1 and
                    // add a new view at 2.
                    if (newView != current) {
                        placeView(newView, offset);
                    }
                    offset++;
                }
            }
        }
        // Removes children beyond the filled slots. If an override of removeChildAt keeps a child
        // (returns false), offset moves past it so the loop still ends. Example: 5 children and 3
        // filled slots remove index 3 twice.
        while (offset < parent.getChildCount()) {
            if (!removeChildAt(parent, offset)){
                offset++;
            }
        }
    }

    protected void placeView(View view, int position) {
        // A view that still has a parent must be detached first, because addView throws
        // IllegalStateException for a view that already has one.
        ViewGroup currentParent = (ViewGroup) view.getParent();
        if (currentParent != null) {
            currentParent.removeView(view);
        }
        ((ViewGroup)currentView).addView(view, position);
    }

    /**
     * Returning true means the child was removed; refresh then checks the same index again.
     */
    protected boolean removeChildAt(ViewGroup parent, int position) {
        parent.removeViewAt(position);
        return true;
    }

    public void setListener(DataAdapter.Listener listener) {
        this.listener = listener;
    }

    public DataAdapter.Listener getListener() {
        return listener;
    }

    public ItemHostView.ItemView createView(ViewGroup parent) {
        return (ItemHostView.ItemView) baseInflater.inflate(itemViewRes, parent, false);
    }

    public View obtainView(Item item, View convertView, ViewGroup parent) {
        ItemHostView.ItemView view = null;
        // Any ItemView is reused as is; any other convertView, including null, is ignored and a
        // new view is inflated.
        if (convertView instanceof ItemHostView.ItemView) {
            view = (ItemHostView.ItemView) convertView;
        } else {
            view = createView(parent);
        }
        bindItem(item, view);
        return (View)view;
    }

    public abstract void bindItem(Item item, ItemHostView.ItemView view);

    /**
     * Default shows every item. position is the child slot being filled, not the item's index in
     * the data list.
     */
    public boolean isVisibleAt(int position, Item item) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void notifyDataChanged(MenuBuilder dataSource, boolean allowAnimation) {
        if (listener != null) {
            listener.notifyDataChanged(dataSource, allowAnimation);
        }
    }

    /**
     * Without a listener the event is reported as not handled.
     */
    @Override
    public boolean dispatchEvent(Event4 e) {
        if (listener != null) {
            return listener.dispatchEvent(e);
        }
        return false;
    }

    @Override
    public boolean canSelect(MenuBuilder dataSource, Item item) {
        return false;
    }

    @Override
    public boolean canDrag(MenuBuilder dataSource, Item item) {
        return false;
    }

    public void setMode(int state) {
        this.mode = state;
    }
}
