package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.Vector;

/**
 * A screen with one list: the layout the subclass names holds a ListView with the id list. A list
 * of picked rows (getItems) also holds a progress view, loading, shown from showLoading until the
 * rows loaded on a worker thread are taken in (loadItems) and shown (refreshList); each row shows
 * its icon, title and value, and what the subclass binds.
 */
public abstract class BaseListFragment extends Fragment {
    protected ListView listView;
    protected BaseAdapter adapter;
    private final Vector<CommandData> shown = new Vector<CommandData>();

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
    }

    public void setListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /** The rows a picker list loads; filled on the loader's thread. */
    protected Vector<CommandData> getItems() {
        return new Vector<CommandData>();
    }

    protected int getItemLayoutResId() {
        return 0;
    }

    protected void bindItem(View view, int position) {
    }

    protected void onItemClick(int position) {
    }

    /** Shows the progress view until the rows are loaded. */
    protected void showLoading() {
        setListAdapter(new RowAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseListFragment.this.onItemClick(position);
            }
        });
        listView.setVisibility(View.GONE);
        getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    /** Takes in the rows the loader has read so far. */
    protected void loadItems() {
        shown.clear();
        shown.addAll(getItems());
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
        getView().findViewById(R.id.loading).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(getItemLayoutResId(), parent, false);
            CommandData item = shown.get(position);
            ((ImageView) view.findViewById(R.id.ImageView01)).setImageResource(item.retryCount);
            ((TextView) view.findViewById(R.id.TextView01)).setText(item.phoneNumber);
            ((TextView) view.findViewById(R.id.TextView02)).setText(item.message);
            bindItem(view, position);
            return view;
        }
    }
}
