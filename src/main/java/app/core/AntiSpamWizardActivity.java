package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.hero.R;

/**
 * Host for anti-spam wizard. Shows the welcome page of the wizard when first created
 * and finishes with result code.
 */

public class AntiSpamWizardActivity extends LockAwareActivity {
    private static final String FRAGMENT_TAG = AntiSpamWelcomeFragment.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, AntiSpamWizardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // On recreation the fragment manager restores the welcome fragment itself. Adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, AntiSpamWelcomeFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Finishes wizard when it returns result.
     * Passes RESULT_OK on to the caller when request code 0 returned RESULT_OK.
     *
     * @param requestCode - standard startActivityForResult() request code
     * @param resultCode  result code of the finished activity
     * @param data        not used in this implementation
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result closes the wizard. Only request 0 with RESULT_OK reports success;
        // otherwise the caller sees the default RESULT_CANCELED.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results are handed to the welcome fragment found by tag. If it is not attached, they are
        // dropped.
        AntiSpamWelcomeFragment fragment = (AntiSpamWelcomeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(code, permissions, grantResults);
        }
    }
}
