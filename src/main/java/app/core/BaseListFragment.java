package app.core;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.Vector;

/**
 * A screen with one list: the layout the subclass names holds a ListView with the id list. A list
 * of picked rows (getItems) also holds a progress view, loading, shown from showLoading until the
 * rows loaded on a worker thread are taken in (loadItems) and shown (refreshList); each row shows
 * its icon (the disabled one while adding is refused), title and value, and what the subclass
 * binds. A list that adds rows names its add button (getAddButtonInfo): activity_button then opens
 * the subclass's add dialog while adding is allowed, and reloadItems shows noDataInfoText while
 * the list is empty.
 */
public abstract class BaseListFragment extends Fragment {
    protected ListView listView;
    protected BaseAdapter adapter;
    private Vector<CommandData> shown = new Vector<CommandData>();

    /** The add button's text and its icon while enabled and while disabled. */
    public static class ActionButtonInfo {
        public final int textId;
        public final int iconId;
        public final int disabledIconId;

        public ActionButtonInfo(int textId, int iconId, int disabledIconId) {
            this.textId = textId;
            this.iconId = iconId;
            this.disabledIconId = disabledIconId;
        }
    }

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        if (listView != null) {
            setListAdapter(new RowAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseListFragment.this.onItemClick(position);
                }
            });
            listView.setChoiceMode(isMultiSelectEnabled() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        }
        ActionButtonInfo info = getAddButtonInfo();
        if (info != null) {
            Button button = (Button) view.findViewById(R.id.activity_button);
            Resources resources = getResources();
            StateListDrawable icon = new StateListDrawable();
            icon.addState(new int[]{-android.R.attr.state_enabled}, resources.getDrawable(info.disabledIconId));
            icon.addState(new int[0], resources.getDrawable(info.iconId));
            button.setText(info.textId);
            button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            button.setEnabled(isAddAllowed());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAddAllowed()) {
                        showAddTypeDialog();
                    }
                }
            });
        }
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
        return R.layout.contacts_item;
    }

    protected void bindItem(View view, int position) {
    }

    /** A tap on a row opens it. */
    protected void onItemClick(int position) {
        openItem(position);
    }

    protected void openItem(int position) {
    }

    protected boolean isMultiSelectEnabled() {
        return false;
    }

    /** A list's mode number as its subclass names it; nothing in this tree reads it. */
    protected int getListMode() {
        return 0;
    }

    /** No add button unless the subclass names one. */
    protected ActionButtonInfo getAddButtonInfo() {
        return null;
    }

    protected boolean isAddAllowed() {
        return true;
    }

    protected void showAddTypeDialog() {
    }

    /** Enables the add button while adding is allowed; the licence state is the subclass's to read. */
    protected void updateActionButton(LicenseState2 licenseState) {
        getView().findViewById(R.id.activity_button).setEnabled(isAddAllowed());
    }

    /** Shows the progress view until the rows are loaded. */
    protected void showLoading() {
        listView.setVisibility(View.GONE);
        getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    /** Takes in the rows the loader has read so far and returns the rows the list shows. */
    protected Vector<CommandData> loadItems() {
        shown = new Vector<CommandData>(getItems());
        return shown;
    }

    /** Loads the rows again (loadItems) and shows them, or noDataInfoText while there are none. */
    protected void reloadItems() {
        shown = loadItems();
        refreshList();
        View empty = getView().findViewById(R.id.noDataInfoText);
        if (empty != null) {
            empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
        View loading = getView().findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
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
            ((ImageView) view.findViewById(R.id.ImageView01)).setImageResource(isAddAllowed() ? item.retryCount : item.timeout);
            ((TextView) view.findViewById(R.id.TextView01)).setText(item.phoneNumber);
            ((TextView) view.findViewById(R.id.TextView02)).setText(item.message);
            bindItem(view, position);
            return view;
        }
    }
}
