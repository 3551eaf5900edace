package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.hero.R;

public class HiddenContactsActivity extends LockAwareActivity {

    private static final byte[] encodedKey = {
            82, -34, -54, 54, 19, -4, -2, -17, -2, 7, 3, 9, 1, 1, -21, 13, -11,
            20, -7, -11, 5
    };
	
	private static int levelSeed = 129;

	public static Intent createIntent(Context context) {
		// Same as passing false for setup mode.
		return createIntent(context, false);
	}

	public static Intent createIntent(Context context, boolean isSetupMode) {
		Intent intent = new Intent(context, HiddenContactsActivity.class);
		// onCreate reads this flag with the same decoded key, so both argument sets must stay
		// identical.
		intent.putExtra(
                decodeString(-encodedKey[12],
                        -encodedKey[12] + 1,
                        -encodedKey[12] + 1
                ).intern(), isSetupMode
        );
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without the permissions, it shows the lock screen and finishes without content.
		// super.onCreate is still called, since Android requires it.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.ppPermissions)) {
			showLockScreen(savedInstanceState);

			super.onCreate(savedInstanceState);

			finish();

			return;
		}
		
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_pp_contacts);

		getToolbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setTitle(R.string.str_pp_hidden_contacts_title);


        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {

            Intent mainIntent = getIntent();

            boolean isSetupMode = mainIntent.getBooleanExtra(
                    decodeString(
                            -encodedKey[12],
                            -encodedKey[12] + 1,
                            -encodedKey[12] + 1
                    ).intern(),
                    false
            );

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HiddenContactsFragment.newInstance(isSetupMode))
                    .commit();

        }

	}

	/**
	 * Without the privacy permissions the list stays locked: the privacy protection setup, whose
	 * first step asks for them, opens instead (once, not again when this screen is recreated).
	 */
	private void showLockScreen(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			WizardActivity.startPrivacyProtection(this, 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The Up button closes this activity instead of going to a parent.
		if (item.getItemId() == android.R.id.home) {
	        finish();
	        
	        return true;
	    }
		
		return super.onOptionsItemSelected(item);
	}

    // Builds a string from the key table starting at the given offsets.
    private static String decodeString(int value1, int value2, int value3) {
        int keyIndex = 4 + value1;
        int current = 101 - value3 * 4;
        int i = 0;
        byte[] key = encodedKey;
        // Output length is 18 + 2 * value2. Key reads begin at index value1 + 5.
        byte[] result = new byte[18 + value2 * 2];

        if (key == null) {
            current += result.length - 1;
        }

        while (true) {
            result[i] = (byte) current;

            if (i == result.length - 1) {
                break;
            }

            i++;
            keyIndex++;
            current += key[keyIndex];
        }

        return new String(result, 0);
    }
}
