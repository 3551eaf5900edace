package app.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ListView listView;
    final Context context;
    final ListItemAdapter<?> adapter;

    ListItemLongClickListener(ListView listView, Context context, ListItemAdapter<?> adapter) {
        this.listView = listView;
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Returns true only when an action ran, which consumes the long press. Otherwise false leaves
     * the press unhandled for the framework.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        ListItem item = (ListItem) listView.getItemAtPosition(i);
        if(item == null) return false;

        ListItem.ItemAction action = item.getLongClickAction();
        if(action != null) {
            action.perform(context, adapter);
            return true;
        }

        return false;
    }
}
