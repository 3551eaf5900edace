package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;

import java.util.Vector;

public class ImportSmsFragment extends BaseListFragment
{
    Vector<CommandData> smsItems = new Vector();
    private int listType;

    /**
     * The stored value picks the list header in onViewCreated. 1 selects the black-list text; any
     * other value selects the white-list text.
     */
    public static ImportSmsFragment newInstance(int ightList)
    {
        ImportSmsFragment fragment = new ImportSmsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(decode(encodedArgs[0], encodedArgs[0], encodedArgs[22]).intern(), ightList);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Creating the fragment without newInstance leaves no arguments, and onCreate throws.
        if (arguments == null)
        {
            throw new IllegalArgumentException(decode(encodedArgs[22], -encodedArgs[29], encodedArgs[0]).intern());
        }
        // Defaults to 1, the black-list header, when the key is absent.
        this.listType = arguments.getInt(decode(encodedArgs[0], encodedArgs[0], encodedArgs[22]).intern(), 1);
        GA.難經本義(getString(R.string.sn_antispam_sms_history));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView topHintText = (TextView) view.findViewById(R.id.topHint);
        if (this.listType == 1)
        {
            topHintText.setText(R.string.str_import_sms_header_black_list);
        }
        else
        {
            topHintText.setText(R.string.str_import_sms_header_white_list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        showLoading();
        // Rows are loaded on a separate thread, and they show only after SmsRefreshTask runs on
        // the UI thread.
        new Thread(new SmsLoader(this)).start();
        TitleBar toolbar = ((SetupActivity) getActivity()).getTitleBar();
        toolbar.setTitle(R.string.str_import_from_sms_activity_title);
        toolbar.setHomeEnabled(true);
    }

    @Override
    protected Vector<CommandData> getItems()
    {
        return this.smsItems;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_import_phone_from_sms;
    }

    @Override
    protected int getItemLayoutResId()
    {
        return R.layout.sms_log_item;
    }

    @Override
    protected void onItemClick(int position)
    {
        // The extra is added to the activity's own launching intent, and that intent is returned
        // as the result.
        Intent callbackIntent = getActivity().getIntent();
        // The cast holds because SmsLoader only adds CaseInsensitiveKey items.
        CaseInsensitiveKey item = (CaseInsensitiveKey) this.smsItems.get(position);
        // Prefers the label and falls back to the phone number when the label is null or empty.
        if (TextUtils.isEmpty(item.label))
        {
            callbackIntent.putExtra(decode(encodedArgs[0], encodedArgs[22], encodedArgs[0]).intern(), this.smsItems.get(position).phoneNumber);
        }
        else
        {
            callbackIntent.putExtra(decode(encodedArgs[0], encodedArgs[22], encodedArgs[0]).intern(), item.label);
        }

        // -1 is Activity.RESULT_OK.
        getActivity().setResult(-1, callbackIntent);
        getActivity().finish();
    }

    @Override
    protected void bindItem(View view, int position)
    {
        CaseInsensitiveKey item = (CaseInsensitiveKey) this.smsItems.get(position);
        ((TextView) view.findViewById(R.id.smsDate)).setText(DateUtils.formatDateTime(getActivity(), item.timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) view.findViewById(R.id.smsNumber)).setText(item.label);
    }
    
    private static byte encodedArgs[];
    private static int seed;

    static
    {
    	encodedArgs = new byte[] {0, -85, 32, 36, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81,
		-10, 6, -3, -22, 1, -1, 14, -1, -20, 5, -10, -2, 6, 3, -18, -10, 5, 8, -6, -16, -22, 1, -1, 14, -1, -16, 0,
		-13, -4, 18, -24, -8, 6, 8};
        seed = 146;
    }
    
    // Rebuilds an obfuscated string from the argument table.
    private static String decode(int i, int j, int k)
    {
        // Output length is 18 - k * 3, so k must be at most 5. The first byte is 101 - i * 36.
        // Each later byte is the previous value minus table[position] minus 3, with reads starting
        // at table[38 - j * 17].
        byte table[] = encodedArgs;
        int value = 101 - i * 36;
        int position = 37 - j * 17;
        int length = 18 - k * 3;
        int index = 0;
        byte out[] = new byte[length];
        if (table == null)
        	value = length + -value - 3;
        while (true)
        {
            int current = index;
            position++;
            index++;
            out[current] = (byte) value;
            if (index == length)
                return new String(out, 0);
            value = value + -table[position] - 3;
        }
    }
}
