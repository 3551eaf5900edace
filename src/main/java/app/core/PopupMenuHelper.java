/*
 * Shows a menu's items in a modal drop-down popup tied to an anchor view, and registers itself
 * with the menu as a presenter so it hears about data changes, submenus and closing. Each tryShow
 * builds a new Adapter popup, fills it from the inner MenuAdapter, sizes it from a cached content
 * width, and listens for global layout on the anchor's view tree. Dismissing clears the popup,
 * closes the menu and removes that layout listener. Item clicks go back to the menu through
 * performItem. A submenu opens in a new helper that shares this one's callback.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.appcompat.R;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class PopupMenuHelper implements AdapterView.OnItemClickListener, View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener, PopupWindow.OnDismissListener, DataAdapter {
    private Adapter popup;
    private ViewTreeObserver treeObserver;
    private final LayoutInflater inflater;
    private View anchorView;
    private DataAdapter.Listener callback;
    private final Context context;
    private final int popupStyle;
    private final int popupStyleRes;
    private final MenuBuilder menu;
    /**
     * Passed to the popup as its drop-down gravity on each tryShow; 0 unless set.
     */
    private int dropDownPosition = 0;
    /**
     * When true the list shows every visible item; when false, only the menu's non-action items.
     */
    private final boolean useAllItems;
    /**
     * Valid only while widthCached is true; updateMenuView clears that flag so the next tryShow
     * measures again.
     */
    private int maxItemWidth;
    private final PopupMenuHelper.MenuAdapter adapter;
    private final int maxWidth;
    /**
     * Created lazily and reused only as the parent for item views inflated during measuring.
     */
    private ViewGroup measureParent;
    boolean forceShowIcon;
    private boolean widthCached;
    static final int itemLayoutRes = R.layout.abc_popup_menu_item_layout;
    /**
     * Read only by decodeString to build the message thrown from show.
     */
    private static final byte[] encodedTable = {38, 6, 122, 22, 23, 8, 6, -38, 30, 0, 4, -6, -41, 28, 6, 3, -12, 12, -83, 66, -3, 12, -1, 0, 4, -85, 65, 2, -70, 84, -3, -15, -2, -69, 86, -15, 10, -13, 6, 5, -2, -85, 64, 12, -79, 64, 12, -12, 4, 6, 2};
    private static int sentinel = 87;

    public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView) {
        // Defaults to non-action items only and the popupMenuStyle theme attribute, with no style
        // resource.
        this(context, menu, anchorView, false, R.attr.popupMenuStyle);
    }

    public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView, boolean useAllItems, int popupStyleAttr) {
        this(context, menu, anchorView, useAllItems, popupStyleAttr, 0);
    }

    public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView, boolean useAllItems, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.menu = menu;
        adapter = new PopupMenuHelper.MenuAdapter(this.menu);
        this.useAllItems = useAllItems;
        popupStyle = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        Resources res = context.getResources();
        // Upper bound for the popup width: the larger of half the screen width and the dialog
        // width dimension, e.g. 540 on a 1080-pixel-wide screen when that dimension is smaller.
        maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchorView = anchorView;
        // Registration lets the menu call updateMenuView, onSubMenuSelected and onCloseMenu on
        // this helper.
        menu.addMenuPresenter(this, context);
    }

    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    public void setForceShowIcon(boolean forceShow) {
        this.forceShowIcon = forceShow;
    }

    public void setDropDownPosition(int dropDownPosition_) {
        this.dropDownPosition = dropDownPosition_;
    }

    public void show() {
        // tryShow fails only when there is no anchor, so show turns that case into an
        // IllegalStateException.
        if (!tryShow()) {
            byte b;
            throw new IllegalStateException(decodeString(b = encodedTable[9], b, b).intern());
        }
    }

    public Adapter getPopup() {
        return this.popup;
    }

    public boolean tryShow() {
        // A fresh popup replaces any earlier reference on every call, even when the method then
        // returns false for a missing anchor.
        popup = new Adapter(context, null, popupStyle, popupStyleRes);
        popup.setOnDismissListener(this);
        popup.setOnItemClickListener(this);
        popup.setAdapter(this.adapter);
        popup.setModal(true);
        View anchor = anchorView;
        if (anchor == null) {
            return false;
        }
        // The listener is added only when no observer is held yet, so repeated calls do not
        // register it twice; the field still moves to the anchor's current observer.
        boolean addGlobalListener = treeObserver == null;
        treeObserver = anchor.getViewTreeObserver();
        if (addGlobalListener) {
            treeObserver.addOnGlobalLayoutListener(this);
        }
        popup.setAnchorView(anchor);
        popup.setDropDownGravity(dropDownPosition);
        if (!widthCached) {
            maxItemWidth = measureContentWidth();
            widthCached = true;
        }
        popup.setContentWidth(maxItemWidth);
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with the
        // soft keyboard.
        popup.setInputMethodMode(2);
        popup.show();
        // Set after show, on the list view the shown popup returns, so key presses in the list
        // reach onKey.
        popup.getListView().setOnKeyListener(this);
        return true;
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // Cleared first so isShowing reports false from here on.
        popup = null;
        menu.close();
        if (treeObserver != null) {
            // A ViewTreeObserver that is no longer alive throws on use, so the anchor's current
            // observer is fetched before removing the listener.
            if (!treeObserver.isAlive()) {
                treeObserver = anchorView.getViewTreeObserver();
            }
            treeObserver.removeGlobalOnLayoutListener(this);
            treeObserver = null;
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupMenuHelper.MenuAdapter adapter = this.adapter;
        adapter.menu.performItem(adapter.getMenuItem(position), 0);
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 1 is ACTION_UP and key 82 is KEYCODE_MENU: releasing the menu key closes the
        // popup and consumes the event.
        if (event.getAction() != 1 || keyCode != 82) {
            return false;
        }
        dismiss();
        return true;
    }

    /**
     * Measures each row unconstrained (mode 0 is UNSPECIFIED) and returns the widest, stopping
     * early at maxWidth. With row widths 120 and 300 and maxWidth 540 the result is 300; a
     * 600-wide row returns 540 at once.
     */
    private int measureContentWidth() {
        int widest = 0;
        View itemView = null;
        int itemType = 0;
        ListAdapter adapter = this.adapter;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // A row of a different view type cannot be reused, so the recycled view is dropped.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (measureParent == null) {
                measureParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= this.maxWidth) {
                return this.maxWidth;
            }
            if (itemWidth > widest) {
                widest = itemWidth;
            }
        }
        return widest;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // On each layout pass the popup closes if the anchor is gone or hidden, and otherwise is
        // shown again so it follows the anchor.
        if (isShowing()) {
            View anchor = anchorView;
            if (anchor == null || !anchor.isShown()) {
                dismiss();
            } else if (isShowing()) {
                popup.show();
            }
        }
    }

    @Override // app.core.DataAdapter
    public void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override // app.core.DataAdapter
    public void updateMenuView(boolean cleared) {
        // Menu contents changed, so the cached width is stale.
        widthCached = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(DataAdapter.Listener cb) {
        this.callback = cb;
    }

    @Override // app.core.DataAdapter
    public boolean onSubMenuSelected(Event4 subMenu) {
        // A submenu with no visible items is not opened and false is returned.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        PopupMenuHelper subPopup = new PopupMenuHelper(context, subMenu, anchorView);
        subPopup.setCallback(callback);
        int count = subMenu.size();
        boolean hasVisibleIcon = false;
        // Looks for any visible item with an icon; finding one makes every row in the submenu show
        // its icon.
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            MenuItem childItem = subMenu.getItem(i);
            if (childItem.isVisible() && childItem.getIcon() != null) {
                hasVisibleIcon = true;
                break;
            }
            i++;
        }
        subPopup.setForceShowIcon(hasVisibleIcon);
        if (!subPopup.tryShow()) {
            return false;
        }
        // The callback hears about the submenu only after it is shown; the result is true with or
        // without a callback.
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
            return true;
        }
        return true;
    }

    @Override // app.core.DataAdapter
    public void onCloseMenu(MenuBuilder closedMenu, boolean allMenusAreClosing) {
        // Close events for other menus, such as submenus with their own helper, are ignored here.
        if (closedMenu != this.menu) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onCloseMenu(closedMenu, allMenusAreClosing);
        }
    }

    @Override // app.core.DataAdapter
    public boolean flagActionItems() {
        // This presenter never marks items as action items.
        return false;
    }

    @Override // app.core.DataAdapter
    public boolean expandItemActionView(MenuBuilder menu, Controller item) {
        return false;
    }

    @Override // app.core.DataAdapter
    public boolean collapseItemActionView(MenuBuilder menu, Controller item) {
        return false;
    }

    class MenuAdapter extends BaseAdapter {
        /**
         * Position of the menu's expanded item in the source list, or -1; that item is left out of
         * the popup.
         */
        private int checkedIndex = -1;
        private MenuBuilder menu;

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        public MenuAdapter(MenuBuilder menu) {
            this.menu = menu;
            updateCheckedIndex();
        }

        @Override // android.widget.Adapter
        public int getCount() {
            // One row fewer when an item is hidden: 5 items with checkedIndex 2 give a count of 4.
            ArrayList<Controller> items = PopupMenuHelper.this.useAllItems ? this.menu.getVisibleItems() : this.menu.getNonActionItems();
            if (this.checkedIndex < 0) {
                return items.size();
            }
            return items.size() - 1;
        }

        public Controller getMenuItem(int position) {
            ArrayList<Controller> items = PopupMenuHelper.this.useAllItems ? this.menu.getVisibleItems() : this.menu.getNonActionItems();
            // Positions at or past the hidden index shift by one: with checkedIndex 2, positions 0
            // and 1 map to items 0 and 1, and position 2 maps to item 3.
            if (this.checkedIndex >= 0 && position >= this.checkedIndex) {
                position++;
            }
            return items.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // Row ids are just adapter positions, so they change when items move.
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The item layout must produce a MenuView.ItemView, and a ListMenuItemView
                // whenever forceShowIcon is set, because of the casts that follow.
                convertView = PopupMenuHelper.this.inflater.inflate(PopupMenuHelper.itemLayoutRes, parent, false);
            }
            MenuView.ItemView itemView = (MenuView.ItemView) convertView;
            if (PopupMenuHelper.this.forceShowIcon) {
                ((ListMenuItemView) convertView).setForceShowIcon(true);
            }
            itemView.initialize(getMenuItem(position), 0);
            return convertView;
        }

        void updateCheckedIndex() {
            // checkedIndex is the expanded item's place in the listed items, or -1 when there is
            // none or it is not found.
            Controller expandedItem = this.menu.getExpandedItem();
            if (expandedItem != null) {
                ArrayList<Controller> items = PopupMenuHelper.this.useAllItems ? this.menu.getVisibleItems() : this.menu.getNonActionItems();
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    if (items.get(i) == expandedItem) {
                        this.checkedIndex = i;
                        return;
                    }
                }
            }
            this.checkedIndex = -1;
        }

        @Override // android.widget.BaseAdapter
        public void notifyDataSetChanged() {
            // The hidden index is recomputed before observers are told, so getCount and
            // getMenuItem already match the new data when the list asks.
            updateCheckedIndex();
            super.notifyDataSetChanged();
        }
    }

    // Rebuilds a string from the running deltas in the encoded table.
    private static String decodeString(int offsetByte, int offsetArray, int length) {
        byte[] table = encodedTable;
        int i = 0;
        int pos = 77 - offsetByte * 4;
        int byteIndex = offsetArray * 2 + 4;
        // Output length is length * 4 + 48 bytes; the first byte comes from offsetByte, and each
        // later byte adds the next table delta plus one, reading from offsetArray * 2 + 4.
        byte[] bytes = new byte[(length * 4) + 48];
        int lastPos = bytes.length - 1;
        if (table == null) {
            pos = byteIndex + pos + 1;
            byteIndex++;
        }
        while (true) {
            bytes[i] = (byte) pos;
            if (i == lastPos) {
                return new String(bytes, 0);
            }
            i++;
            pos = pos + table[byteIndex] + 1;
            byteIndex++;
        }
    }
}
