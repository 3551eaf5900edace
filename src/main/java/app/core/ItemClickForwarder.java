/*
 * Relays clicks from an inner adapter view to the host list: it selects the position, fires the
 * host's click handling with the id from the wrapper's adapter, then refreshes the wrapper.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {

    final ListHost.Wrapper outer;
    final ListHost owner;

    ItemClickForwarder(ListHost.Wrapper wrapper, ListHost listHost) {
        this.outer = wrapper;
        this.owner = listHost;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.outer.host.setSelection(position);
        if (this.outer.host.getOnItemClickListener() != null) {
            this.outer.host.performItemClick(view, position, this.outer.adapter.getItemId(position));
        }
        this.outer.refresh();
    }
}
