/*
 * Shows an AntiSpamListFragment in one content container and reacts when one of its items changes.
 * createIntent stores three extras under keys that decodeString builds from encodedData, and
 * onCreate rebuilds the same keys from the same arguments to read them back, so the two sides must
 * change together. The fragment is created only on the first launch and is found again by its tag
 * after recreation.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evvania.hero.R;

public class AntiPhishingActivity extends StateCleanActivity implements AntiSpamEditDialog.OnAntiSpamChangedListener {

    private AntiSpamListFragment fragment;
    /**
     * Read two ways: single bytes serve as decodeString arguments, and runs of bytes serve as
     * deltas, so editing any byte changes the keys used by both the writer and the reader.
     */
    private static final byte[] encodedData = {2, -126, 95, 127, -19, 4, 2, 17, 2, -21, -5, 9, 11, -19, 4, 2, 17, 2, -7, -12, 3, 2, 14, -20, 14, -15, 0, 11, -5, 7, -12, -19, 4, 2, 17, 2, -7, -3, -9, -1, -1, 21, -13, 11, -20, 7, 11, -5};
    private static int constantValue = 150;

    public static Intent createIntent(Context context, int listType, boolean iconizeItems) {
        Intent intent = new Intent(context, AntiPhishingActivity.class);
        byte keySeed = encodedData[26];
        intent.putExtra(decodeString(keySeed, keySeed, encodedData[20]).intern(), listType);
        intent.putExtra(decodeString(encodedData[11], encodedData[26], encodedData[0]).intern(), iconizeItems);
        // Stored as false, while onCreate falls back to true for this key when an intent lacks it.
        intent.putExtra(decodeString(encodedData[11] - 1, encodedData[26], encodedData[26]).intern(), false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        getTitleBar().setHomeEnabled(true);
        // After recreation the fragment manager restores the fragment on its own, so adding it
        // again here would leave two copies.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            byte typeSeed = encodedData[26];
            int listType = intent.getIntExtra(decodeString(typeSeed, typeSeed, encodedData[20]).intern(), 0);
            boolean allowDelete = intent.getBooleanExtra(decodeString(encodedData[11], encodedData[26], encodedData[0]).intern(), true);
            byte flagSeed = encodedData[11];
            byte keySeed = encodedData[26];
            this.fragment = AntiSpamListFragment.newInstance(listType, allowDelete, intent.getBooleanExtra(decodeString(flagSeed - 1, keySeed, keySeed).intern(), true));
            this.getSupportFragmentManager().beginTransaction().add(R.id.content_container, this.fragment, AntiSpamListFragment.TAG).commit();
        } else {
            this.fragment = (AntiSpamListFragment) this.getSupportFragmentManager().findFragmentByTag(AntiSpamListFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemChanged() {
        // If the fragment was opened on start, the setup screen takes over and this screen closes
        // with RESULT_OK; otherwise the list reloads in place.
        if (this.fragment.isOpenOnStart()) {
            Intent toWizard = AntiSpamSetupActivity.createIntent(this);
            this.setResult(Activity.RESULT_OK);
            this.startActivity(toWizard);
            this.finish();
        } else {
            this.fragment.updateList();
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthBase, int valueBase, int indexBase) {
        int pos = 0;
        byte[] data = encodedData;
        // Example: lengthBase 2 and indexBase 1 give 12 characters, with deltas read from indices
        // 22 to 32.
        int value = valueBase * 2 + 101;
        int length = lengthBase + 10;
        int index = 30 - indexBase * 9;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -last;
        }

        // Each character is the previous value minus the next table byte, cut to 8 bits, and the
        // hibyte-0 String constructor maps each byte to a char from 0 to 255.
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }

            index++;
            pos++;
            value += -data[index];
        }
    }
}
