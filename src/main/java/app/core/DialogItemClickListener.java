package app.core;

import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener
{
    final ListItemAdapter<?> adapter;

    DialogItemClickListener(ListItemAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Every adapter item must implement ListItem, or the cast below throws ClassCastException.
        Object item = adapter.getItem(which);

        ListItemAdapter.performClick((ListItem) item, adapter, this.adapter.getContext());
    }
}
