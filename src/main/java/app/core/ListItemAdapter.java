package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * Rows are drawn by the items themselves, so both resource ids are 0 and getView is overridden.
 */
public class ListItemAdapter<LI extends ListItem> extends BaseItemAdapter<LI> {
    protected ListItemAdapter(Context context, List<? extends LI> items) {
        super(context, 0, 0, cast(items));
    }

    /**
     * This unchecked cast keeps the caller's list, so add only elements of that list's real
     * element type through the adapter.
     */
    private static <LI> List<LI> cast(List<? extends LI> items) {
        return (List<LI>)items;
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public static <LI extends ListItem> ListItemAdapter<LI> createAdapter(
            ThemedAlertDialog.AlertDialogBuilder builder, List<? extends LI> items, boolean singleChoice) {
        ListItemAdapter<LI> adapter = newInstance(builder.getContext(), items);
        attachClickHandler(builder, adapter, singleChoice);
        return adapter;
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public static <LI extends ListItem> void attachClickHandler(
            ThemedAlertDialog.AlertDialogBuilder builder, ListItemAdapter<? extends LI> adapter,
            boolean singleChoice) {
        // Dialog clicks look up the item by position through the adapter.
        DialogInterface.OnClickListener listener = new DialogItemClickListener(adapter);

        if(singleChoice) {
            builder.setAdapter(adapter, listener);
        } else {
            // -1 means no row starts checked.
            builder.setSingleChoiceItems(adapter, -1, listener);
        }
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public static <LI extends ListItem> void attachToFragment(
            ListHostFragment fragment, ListItemAdapter<? extends LI> adapter) {
        fragment.registerAdapter(adapter);

        ListView listView = fragment.getListView();
        // The fragment's activity becomes the context passed to item actions.
        setListeners(listView, adapter, fragment.getActivity());
    }

    @SuppressWarnings("PublicMethodNotExposedInInterface")
    public static <LI extends ListItem> void attachToListView(
            ListView listView, ListItemAdapter<? extends LI> adapter, Context context) {
        listView.setAdapter(adapter);
        setListeners(listView, adapter, context);
    }

    private static <LI extends ListItem> void setListeners(
            ListView listView, ListItemAdapter<? extends LI> adapter, Context context) {
        listView.setOnItemClickListener(new ListItemClickListener(listView, adapter, context));
        listView.setOnItemLongClickListener(new ListItemLongClickListener(listView, context, adapter));
    }

    /**
     * The selection is updated before the item's action runs, so the action sees the new
     * selection. A null item is neither selected nor acted on.
     */
    static <LI extends ListItem> void performClick(
            final ListItem item, final ListItemAdapter<? extends LI> adapter, Context context) {
        if(adapter instanceof SingleChoiceAdapter && item instanceof Keyed) {
            ((SingleChoiceAdapter) adapter).setSelectedItem((Keyed) item);
        }

        if(item != null) {
            ListItem.ItemAction action = item.getClickAction();
            if(action != null) action.perform(context, adapter);
        }
    }

    public static <LI extends ListItem> ListItemAdapter<LI> newInstance(
            Context context, List<? extends LI> items) {
        return new ListItemAdapter<LI>(context, items);
    }

    @SuppressWarnings("unchecked")
    public View getView(int i, View view, ViewGroup parent) {
        ListItem listItem = this.getItem(i);
        // With no recycled view the item inflates a new row. Otherwise it must rebind whatever row
        // view this list hands back.
        return view == null?
                listItem.inflate(getContext(), parent):
                listItem.bind(getContext(), view);
    }
}
