package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evvania.hero.R;

public class ImportPhoneActivity extends StateCleanActivity
{
    /**
     * Import mode 1 makes onCreate show the SMS import list.
     */
    public static Intent createIntent(Context context, int identityType)
    {
        Intent intent = new Intent(context, ImportPhoneActivity.class);
        // Writer and reader must pass identical decode arguments, or the extra is not found and
        // the default applies.
        intent.putExtra(decode(extraBase, extraBase, extraBase | 24).intern(), identityType);
        intent.putExtra(decode(extraKeys[13], extraBase, 14).intern(), 1);
        return intent;
    }
    
    /**
     * Import mode 2 makes onCreate show the call-log import list.
     */
    public static Intent createIntentForMode(Context context, int identityType)
    {
        Intent intent = new Intent(context, ImportPhoneActivity.class);
        intent.putExtra(decode(extraBase, extraBase, extraBase | 24).intern(), identityType);
        intent.putExtra(decode(extraKeys[13], extraBase, 14).intern(), 2);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_phone);
        getTitleBar().setHomeEnabled(true);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would reload the list.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            int identityType = intent.getIntExtra(decode(extraBase, extraBase, extraBase | 24).intern(), 0);
            // A missing extra yields 0, which reaches the exception below.
            int importMode = intent.getIntExtra(decode(extraKeys[13], extraBase, 14).intern(), 0);
            BaseListFragment listFragment;
            if (importMode == 1)
            {
                listFragment = ImportSmsFragment.newInstance(identityType);
            }
            else
            {
                // Any mode other than 1 or 2 throws, with the bad value appended to the message.
                if (importMode != 2)
                {
                    throw new IllegalArgumentException(decode(extraKeys[16], extraKeys[16], extraKeys[7]).intern() + importMode);
                }
                listFragment = CallListFragment.newInstance(identityType);
            }
            // 16908290 is android.R.id.content, the activity's root content view.
            getSupportFragmentManager().beginTransaction().replace(16908290, listFragment).commit();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean itemHandled = false;
        // 16908332 is android.R.id.home, the toolbar's up/home button.
        if (item.getItemId() == 16908332)
        {
            finish();
            itemHandled = true;
        }
        else
        {
            itemHandled = super.onOptionsItemSelected(item);
        }
        return itemHandled;
    }
    private static int extraBase;
    private static byte extraKeys[];
    
    static
    {
        extraBase = 1;
        extraKeys = (new byte[] {
            45, 102, 97, -107, 23, -5, 1, -1, 6, -11, 
            -80, 81, -6, 4, -5, -17, 0, -45, -28, 17, 
            -6, -4, -19, -4, 18, -6, 4, -5, -17, 0, 
            17, -6, -4, -19, -4, 11, -5, 8, -1, -23, 
            19, 3, -11, -13
        });
    }
    
    // Rebuilds an obfuscated string from the key table.
    private static String decode(int i, int j, int k)
    {
        // Output length is 16 - i and must be at least 1. The first byte is j * 16 + 85. Each
        // later byte adds table[position] + 2, with reads starting at table[k + 5]. The result is
        // not interned here, so callers intern it.
        byte table[] = extraKeys;
        int index = -1;
        int value = j * 16 + 85;
        int position = k + 4;
        byte out[] = new byte[16 - i];
        int last = out.length - 1;
        if (table == null)
        {
            value = position + value + 2;
        }
        do
        {
            index++;
            out[index] = (byte) value;
            position++;
            if (index == last)
            {
                return new String(out, 0);
            }
            value = value + table[position] + 2;
        }
        while (true);
    }
}
