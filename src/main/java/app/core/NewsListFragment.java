/*
 * Fragment that lists news messages passed in through its arguments and reports the tapped one to
 * the host activity. newInstance() packs the message list and the open source into a Bundle.
 * onCreate() unpacks them with the same keys and passes the open source to GA, and onCreateView()
 * binds the list to a NewsAdapter. The host must be an AccessibilityHostActivity, whose toolbar
 * gets the news title, and it may implement OnNewsSelectedListener to receive taps.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.IpmActions;
import com.google.android.apps.analytics.easytracking.GA.IpmNewsListOpenSource;
import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = NewsListFragment.class.getSimpleName();
    /**
     * Null unless the activity implements OnNewsSelectedListener; in that case item taps are
     * ignored.
     */
    private OnNewsSelectedListener listener;
    private NewsAdapter adapter;
    /**
     * Read from the arguments in onCreate(), then used by both the adapter and onItemClick().
     */
    private ArrayList<IpmMessage2> issues;

    public static NewsListFragment newInstance(final ArrayList<IpmMessage2> items, final IpmNewsListOpenSource openSource) {
        final NewsListFragment newsListFragment = new NewsListFragment();
        final Bundle bundle = new Bundle();
        // Both Bundle keys come from decodeString calls, which must match the calls in onCreate().
        bundle.putParcelableArrayList(decodeString(encodedData[10], encodedData[9], encodedData[9]).intern(), items);
        bundle.putSerializable(decodeString(decodeKey & 0x75, encodedData[9], encodedData[35]).intern(), openSource);
        newsListFragment.setArguments(bundle);
        return newsListFragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnNewsSelectedListener) {
            listener = (OnNewsSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments == null) {
            // A fragment not created through newInstance() has no arguments and fails here.
            throw new IllegalStateException(decodeString(encodedData[22], encodedData[35], encodedData[9]).intern());
        }
        issues = arguments.getParcelableArrayList(decodeString(encodedData[10], encodedData[9], encodedData[9]).intern());
        final IpmNewsListOpenSource openSource = (IpmNewsListOpenSource) arguments.getSerializable(decodeString(decodeKey & 0x75, encodedData[9], encodedData[35]).intern());
        // Lets this fragment take part in the options menu, so onOptionsItemSelected() sees the
        // home item.
        setHasOptionsMenu(true);
        // Passes IpmActions.NewsListOpened and the open source to GA.
        GA.難經本義(IpmActions.NewsListOpened, openSource);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_show_ipm_list, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.records_list);
        // Built here, so onCreate() must already have filled issues.
        adapter = new NewsAdapter(getActivity(), issues);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException when the host is not an AccessibilityHostActivity.
        final AccessibilityHostActivity activity = (AccessibilityHostActivity) getActivity();
        activity.getToolbar().setTitle(R.string.title_news);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions match the indexes in issues, because the adapter was built from the same list.
        if (listener != null) listener.onNewsSelected(issues.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item finishes the whole activity, and the super result is still
                // returned.
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Implemented by the host activity to receive the tapped message.
     */
    public interface OnNewsSelectedListener {
        void onNewsSelected(IpmMessage2 ipm);
    }


    /**
     * Masked with 0x75, this gives the first decodeString argument for the open-source key.
     */
    private static int decodeKey = 0xAB;
    private static final byte[] encodedData = {
            (byte)0x65, (byte)0x91, (byte)0xFE, (byte)0x7C, (byte)0x34, (byte)0xF8, (byte)0x0F, (byte)0xB0, (byte)0x46, (byte)0x01, (byte)0x10, (byte)0xBC, (byte)0x50, (byte)0xAF, (byte)0x45, (byte)0x06, (byte)0xBE, (byte)0x51, (byte)0x0A, (byte)0xFA, (byte)0x03, (byte)0x16, (byte)0xFF, (byte)0x01, (byte)0xF2, (byte)0x01, (byte)0x16, (byte)0xF6, (byte)0x01, (byte)0x0F, (byte)0x06, (byte)0xF5, (byte)0x12, (byte)0xEF, (byte)0x10, (byte)0x00, (byte)0x0D, (byte)0x04, (byte)0x16, (byte)0xFF, (byte)0x01, (byte)0xF2, (byte)0x01, (byte)0x17, (byte)0xFF, (byte)0x09, (byte)0x00, (byte)0xF4, (byte)0x05
    };

    // Rebuilds a string from the encoded table.
    private static String decodeString(int key, int offset, int size) {
        byte[] data = encodedData;
        // The output holds size * 6 + 12 bytes, and its first byte is 65 + offset * 36.
        byte[] out = new byte[size * 6 + 12];
        int k = 0;
        int endIndex = out.length - 1;
        // The table index starts at key + 4 and is advanced before each read, so the first byte
        // read is at key + 5.
        int l = key + 4;
        int b = 65 + offset * 36;
        if (data == null) {
            b = b + (endIndex - 3);
        }
        while (true) {
            out[k] = (byte) b;
            if (k == endIndex) {
                break;
            }
            k++;
            l++;
            int s = data[l];
            // Each later byte is the previous one plus the table byte minus 3.
            b = b + (s - 3);
        }
        return new String(out, 0);
    }


    /**
     * Row adapter for the messages; it passes resource id 0 because getView() inflates item_record
     * itself.
     */
    static class NewsAdapter extends ArrayAdapter<IpmMessage2> {
        private final LayoutInflater inflater;

        public NewsAdapter(final Context context, final List<IpmMessage2> objects) {
            super(context, 0, objects);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as its tag, so findViewById runs only
            // for new rows.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.item_record, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) rowView.findViewById(R.id.record_title);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            final IpmMessage2 ipm = getItem(position);
            viewHolder.titleView.setText(ipm.title);
            return rowView;
        }

        /**
         * Caches the title TextView of one row.
         */
        static class ViewHolder {
            public TextView titleView;

            private ViewHolder() {}
        }
    }
}
