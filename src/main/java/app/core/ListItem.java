package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row that builds and rebinds its own view. A null action means that gesture does nothing.
 */
public interface ListItem {
    public interface ItemAction {
        public void perform(Context context, ListItemAdapter<?> itemAdapter);
    }

    public View inflate(Context context, ViewGroup parent);

    public View bind(Context context, View view);

    public ItemAction getClickAction();

    public ItemAction getLongClickAction();
}
