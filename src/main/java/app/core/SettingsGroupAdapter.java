/*
 * List adapter for settings group rows, each with a title, an icon and an accessibility
 * description. The constructor picks one of four title arrays from the license flags and phone
 * capability. getView maps each position through PanelIdMapper to pick the icon and description.
 * It reads the ListView's checked state to switch between active and green icons and to colour the
 * row. getCount, getItem and getTitle all read that one title array.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

public class SettingsGroupAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        // Returns the title string, the same value as getTitle.
        return getTitle(position);
    }

    private static int TITLE_OFFSET = 174;

    public SettingsGroupAdapter(Context context, ListView listView) {
        this.listView = listView;

        // The service name passed to getSystemService is built from the table, and the returned
        // object is cast to LayoutInflater.
        byte seed = ENCODED_TITLES[16];
        int index = seed | 0x93;
        this.inflater = (LayoutInflater) context.getSystemService(decodeString(seed, index, index & 0x7c));

        int arrayId;
        // License type is read once. A later license change does not swap the titles until a new
        // adapter is built.
        boolean isFreeMode = KMSApplication.getInstance().getLicenseController().getItem().getFlags() == 8;
        // Phone capability is also read only once, here.
        boolean hasPhone = PhoneCapability.hasPhone();

        // Four arrays cover both flags. The "_no_radio" variants are used on a device without a
        // phone radio.
        if (isFreeMode) {
            arrayId = hasPhone ? R.array.free_settings_groups : R.array.free_settings_groups_no_radio;
        } else {
            arrayId = hasPhone ? R.array.settings_groups : R.array.settings_groups_no_radio;
        }
        titles = context.getResources().getStringArray(arrayId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when it has no background. Checked rows get a background
        // below and the unchecked branch never clears it, so this keeps a selected background from
        // carrying over to an unchecked row.
        View view = (convertView != null && convertView.getBackground() == null) ? convertView : inflater.inflate(R.layout.kts_settings_group_item, null);
        TextView textView = (TextView) view.findViewById(R.id.settingItemText);
        textView.setText(titles[position]);
        // getIconRes returns 0 for panel ids it does not know; the image is then cleared so a
        // reused view shows no earlier icon.
        final int iconResourceId = getIconRes(position);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        if (iconResourceId == 0) {
            icon.setImageBitmap(null);
        } else {
            icon.setImageResource(iconResourceId);
        }
        // Checked state is read from the ListView at each bind, so a row's look follows the
        // selection only after it is bound again.
        if (listView.isItemChecked(position)) {
            view.setBackgroundResource(R.drawable.settings_group_list_view_selected);
            textView.setTextColor(Color.WHITE);
        } else {
            // Unchecked rows get a fixed ARGB text colour; checked rows use white.
            textView.setTextColor(-13290187);
        }
        // The description is null for panel ids without a case, which leaves the row without a
        // content description.
        view.setContentDescription(getDescription(position));

        return view;
    }

    @Override
    public boolean areAllItemsEnabled() { return true;}

    public String getTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, matching the indexes of the titles array.
        return position;
    }

    // ACCESSIBILITY {{{

    private String getDescription(int position) {
        String result = null;

        // Each known panel id maps to one fixed decodeString call; other ids leave result null.
        switch (PanelIdMapper.getPanelId(position)) {
            case 0:
                result = decodeString(TITLE_OFFSET >>> 2, TITLE_OFFSET & 0x3F8, ENCODED_TITLES[173]);
                break;
            case 1:
                result = decodeString(28, ENCODED_TITLES[16], ENCODED_TITLES[16]);
                break;
            case 2:
                result = decodeString(TITLE_OFFSET >>> 2, 75, ENCODED_TITLES[173]);
                break;
            case 3:
                result = decodeString(TITLE_OFFSET >>> 2, 133, ENCODED_TITLES[27]);
                break;
            case 4:
                result = decodeString(ENCODED_TITLES[30], 54, -ENCODED_TITLES[61]);
                break;
            case 5:
                result = decodeString(25, 28, ENCODED_TITLES[11]);
                break;
            case 6:
                result = decodeString(TITLE_OFFSET >>> 2, 97, ENCODED_TITLES[33]);
                break;
            case 1001:
                result = decodeString(TITLE_OFFSET & 0x75, ENCODED_TITLES[2] + 1, ENCODED_TITLES[14]);
                break;
        }
        return result;
    }

    //}}} ACCESSIBILITY

    private int getIconRes(int position) {
        // The checked state selects the _active or _green variant; ids 0 to 6 and 1001 have icons,
        // and any other id returns 0.
        boolean checked = listView.isItemChecked(position);
        switch (PanelIdMapper.getPanelId(position)) {
            case 0:
                return checked ? R.drawable.settings_group_shield_active : R.drawable.settings_group_shield_green;
            case 1:
                return checked ? R.drawable.settings_group_user_active : R.drawable.settings_group_user_green;
            case 2:
                return checked ? R.drawable.settings_group_lock_active : R.drawable.settings_group_lock_green;
            case 3:
                return checked ? R.drawable.settings_group_call_active : R.drawable.settings_group_call_green;
            case 4:
                return checked ? R.drawable.settings_group_web_active : R.drawable.settings_group_web_green;
            case 5:
                return checked ? R.drawable.settings_group_antiphishing_active : R.drawable.settings_group_antiphishing_green;
            case 6:
                return checked ? R.drawable.settings_group_additional_active : R.drawable.settings_group_additional_green;
            case 1001:
                return checked ? R.drawable.settings_group_additional_help_active : R.drawable.settings_group_additional_help_green;
        }
        return 0;
    }

    /**
     * Chosen once in the constructor; its length sets the row count.
     */
    private String[] titles;
    private LayoutInflater inflater;
    /**
     * Read in getView and getIconRes for the checked state of each position.
     */
    private ListView listView;

    // Rebuilds a string from the running differences stored in ENCODED_TITLES
    private static String decodeString(int valueBase, int offsetBase, int lengthBase) {
        // Output length is 31 - lengthBase and the first char is 108 - valueBase. Each following
        // char subtracts data[offset], with offset starting at 172 - offsetBase and advancing
        // after each use. The first byte read is therefore data[172 - offsetBase] itself. The
        // result is interned.
        int pos = 0;
        int length = 31 - lengthBase;
        byte[] data = ENCODED_TITLES;
        int offset = 172 - offsetBase;
        int value = 108 - valueBase;
        byte[] result = new byte[length];
        if (data == null) {
            value = length + -value;
            offset++;
        }
        while (true) {
            result[pos++] = (byte) value;
            if (pos == length) {
                return new String(result, 0).intern();
            }
            value += -data[offset];
            offset++;
        }
    }

    private static final byte[] ENCODED_TITLES = {
        46, -55, 112, -126, -13, -6, 11, -13, 13, -9, -3, 2,
        -12, 12, 14, -15, 0, 11, -5, 7, -12, -12, 11, 19, -1,
        11, -24, 10, -6, 1, 21, -10, -5, 8, -6, 11, -19, 15,
        -13, -13, -6, 11, -10, 3, 15, -12, -18, 12, 14, -15, 0,
        11, -5, 7, -12, -12, 11, 19, -1, 3, -7, -4, -15,
        12, 14, -15, 0, 11, -5, 7, -12, -12, 11, 19, -1, -3,
        0, -5, -11, 11, -6, 1, 13, -11, -19, 12, 14, -15, 0,
        11, -5, 7, -12, -12, 11, 19, -1, -13, -6, 11, -11,
        12, 3, -1, -14, -11, 12, 14, -15, 0, 11, -5, 7, -12,
        -12, 11, 19, -1, 18, 3, -29, 15, -2, 3, -5, 15, 2,
        -17, 11, -6, 1, -17, 12, 14, -15, 0, 11, -5, 7, -12,
        -12, 11, 19, -1, 6, -6, -12, 30, -13, -6, 11, -7,
        8, -1, -10, 11, -1, -5, 7, -24, 12, 14, -15, 0, 11,
        -5, 7, -12, -12, 11, 19, -1, -2, 9, -13, 21, -2,
        -22, -6, 15, -2, 3, -5, 15, 2, -17, 11, -6, 1, -17,
        12, 14, -15, 0, 11, -5, 7, -12, -12, 11, 19, -1
    };
 }
