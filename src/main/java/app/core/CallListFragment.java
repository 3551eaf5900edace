/*
 * Lists call log entries inside a SetupActivity so the user can pick one, then returns the chosen
 * entry's message to the caller. The list type is read from the arguments with a default of 1, and
 * it selects the black-list or white-list header. Loading runs on a background CallLogLoader
 * thread that is given this fragment, while BaseListFragment renders the items vector through
 * getItems, the layout ids and bindItem. A click writes the selected message into the launching
 * intent and finishes with RESULT_OK.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.Vector;

public class CallListFragment extends BaseListFragment {

    private static final byte[] encodedTable = {31, -99, 107, -40, 52, -8, 15, -80, 70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3, 22, -1, 1, -14, 1, 20, -5, 10, 2, -6, -3, 18, 10, -5, -8, 6, 16, 22, -1, 1, -14, 1, 16, 0, 13, 4, -18, 24, 8, -6, -8};
    private static int unusedKey = 243;
    /**
     * Shared with the loader through getItems. bindItem casts each element to IdentityKey, so any
     * other CommandData type here throws ClassCastException.
     */
    Vector<CommandData> items = new Vector<>();
    private int listType;

    public static CallListFragment newInstance(int listType) {
        CallListFragment fragment = new CallListFragment();
        Bundle args = new Bundle();
        // The argument key comes from decodeString, and onCreate decodes it with the same three
        // arguments; if the two calls ever differ, the list type falls back to 1.
        args.putInt(decodeString(encodedTable[44], encodedTable[44], encodedTable[9]).intern(), listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // A fragment built without newInstance has no arguments and fails here instead of running
        // with an unknown type.
        if (args == null) {
            throw new IllegalArgumentException(decodeString(encodedTable[9], encodedTable[29], encodedTable[44]).intern());
        }

        this.listType = args.getInt(decodeString(encodedTable[44], encodedTable[44], encodedTable[9]).intern(), 1);
        com.google.android.apps.analytics.easytracking.GA.難經本義(getString(com.evvania.hero.R.string.sn_antispam_call_list));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView topHint = (TextView) view.findViewById(R.id.topHint);

        // A value of 1 means the black list, and any other value shows the white-list header.
        if (listType == 1) {
            topHint.setText(com.evvania.hero.R.string.str_calllog_header_black_list);
        } else {
            topHint.setText(com.evvania.hero.R.string.str_calllog_header_white_list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading();

        // The loader is given this fragment, and it starts only after the activity exists, so it
        // can reach the items vector and the host.
        new Thread(new CallLogLoader(this)).start();

        // The cast requires the host to be a SetupActivity; any other host throws
        // ClassCastException.
        TitleBar bar = ((SetupActivity) getActivity()).getTitleBar();
        bar.setTitle(com.evvania.hero.R.string.str_calllog_activity_title);
        bar.setHomeEnabled(true);
    }

    @Override
    protected Vector<CommandData> getItems() {
        return this.items;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_call_list;
    }

    @Override
    protected int getItemLayoutResId() {
        return com.evvania.hero.R.layout.call_log_item;
    }

    @Override
    protected void onItemClick(int position) {
        Intent intent = getActivity().getIntent();
        // The launching intent is reused as the result, so its existing extras travel back to the
        // caller along with the message.
        intent.putExtra(decodeString(encodedTable[9], encodedTable[9], encodedTable[9]).intern(), items.get(position).message);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void bindItem(View view, int position) {
        IdentityKey item = (IdentityKey) this.items.get(position);
        TextView date = (TextView) view.findViewById(R.id.callLogDate);
        // timeStamp is treated as epoch milliseconds and shown with time, date and year.
        date.setText(DateUtils.formatDateTime(getActivity(), item.timeStamp,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
    }

    // Decodes an obfuscated string from the byte table.
    private static  String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        // The output length is lengthSeed*3+15 and the first byte is valueSeed*36+65. Each later
        // byte adds table[index]-3, reading forward from 38-indexSeed*17. String(byte[], int) with
        // a high byte of 0 maps each byte straight to a char.
        int pos = 0;
        int length = lengthSeed * 3 + 15;
        int value = valueSeed * 36 + 65;
        byte[] table = encodedTable;
        int index = 38 - indexSeed * 17;
        byte[] out = new byte[length];
        int last = length - 1;

        if (table == null) {
            value = index + last - 3;
            index++;
        }

        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + table[index] - 3;
            index++;
        }
    }
}
