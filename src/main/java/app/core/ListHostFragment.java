package app.core;

import android.support.v4.app.ListFragment;

/**
 * A list screen whose rows are list items.
 */
public class ListHostFragment extends ListFragment {

    public void registerAdapter(ListItemAdapter<?> adapter) {
        setListAdapter(adapter);
    }
}
