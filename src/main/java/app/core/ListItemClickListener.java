package app.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListView listView;
    final ListItemAdapter<?> adapter;
    final Context context;

    ListItemClickListener(ListView listView, ListItemAdapter<?> adapter, Context context) {
        this.listView = listView;
        this.adapter = adapter;
        this.context = context;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The ListView resolves the position, so header and footer offsets are counted. A position
        // with no item data is ignored.
        ListItem item = (ListItem) listView.getItemAtPosition(i);
        if(item == null) return;

        ListItemAdapter.performClick(item, adapter, context);
    }
}
