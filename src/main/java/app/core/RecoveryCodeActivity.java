/*
 * Lock-screen activity where the user types a numeric recovery code with on-screen digit buttons
 * and an erase button. Checking the code with Utils.isRecoveryCodeValid either shows the error
 * view or starts LockScreenActivity for result. Only when that returns RESULT_OK does this
 * activity report RESULT_OK and finish. The typed text and the error view's visibility survive
 * recreation through the bundle, under two keys that decodeString rebuilds. Volume keys are
 * swallowed, and the up button closes the activity without a result.
 */
package app.core;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

public class RecoveryCodeActivity extends StateCleanActivity implements ReadyCheck, View.OnClickListener {
    /**
     * decodeString builds the bundle keys from this table. Save and restore pass identical
     * arguments, so they get identical keys.
     */
    private static final byte[] encodedKeys = {35, 68, 127, -5, 34, 13, 27, 22, -2, 28, 22, -39, 59, 4, 16, -21, 49, 32, 4, 28, 2, 26, 20, -60, 51, 2, 13, 27, 22, -2, 28, 22, 21, -13, 27, 4, 16, 34, 13, 27, 22, -2, 28, 22, -39, 59, 4, 16, -21, 49, 32, 4, 28, 2, 26, 20, -60, 38, 28, 15, 12, 18, 28, 6, 2, 25, 5, 8, 22, 18, 12, 26, 20};
    private static int pulseLevel = 14;
    private TextView recoveryCodeInput;
    TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so the window is configured before
        // any content is attached.
        WindowUtils.configureLockWindow(this);
        super.onCreate(savedInstanceState);
        ActionBar bar = getActionBar();
        bar.setIcon(new ColorDrawable(getResources().getColor(R.color.lock_screen_action_bar)));
        bar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.kms_lock_screen_new_recovery);
        // Every listed id must exist in the layout. Otherwise findViewById returns null and
        // setOnClickListener throws.
        int[] buttons = {R.id.btnCheckRecoveryCode, R.id.erase_btn, R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09, R.id.Button00};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        this.errorView = (TextView) findViewById(R.id.recovery_code_error);
        this.recoveryCodeInput = (TextView) findViewById(R.id.editRecoveryCode);
        // State is restored only on recreation. It is the state written by onSaveInstanceState.
        if (savedInstanceState != null) {
            this.recoveryCodeInput.setText(savedInstanceState.getString(decodeString(0, 1, 0).intern()));
            TextView textView = this.errorView;
            // The seed is taken from the table, and onSaveInstanceState repeats the same
            // derivation so that both use the same key.
            int i = encodedKeys[20] - 1;
            int b = i - 1;
            // Bundle.getInt falls back to 0 for a missing key, and 0 is View.VISIBLE. So a bundle
            // without this key shows the error.
            textView.setVisibility(savedInstanceState.getInt(decodeString(i, b, b).intern()));
        }
        // The watcher is attached after the restore, so restoring the text does not notify it.
        this.recoveryCodeInput.addTextChangedListener(new RecoveryCodeWatcher(this));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button00:
            case R.id.Button01:
            case R.id.Button02:
            case R.id.Button03:
            case R.id.Button04:
            case R.id.Button05:
            case R.id.Button06:
            case R.id.Button07:
            case R.id.Button08:
            case R.id.Button09:
                // Each digit button must carry its digit as a String tag. A tag of another type
                // throws ClassCastException, and the digit is appended at the end.
                this.recoveryCodeInput.append((String) view.getTag());
                return;
            case R.id.btnCheckRecoveryCode:
                checkRecoveryCode();
                return;
            case R.id.erase_btn:
                // Removes only the last character. For example, "123" has length 3, so delete(2,
                // 3) leaves "12". Empty input is left as it is.
                int editLength = this.recoveryCodeInput.getText().length();
                if (editLength > 0) {
                    this.recoveryCodeInput.getEditableText().delete(editLength - 1, editLength);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(decodeString(0, 1, 0).intern(), this.recoveryCodeInput.getText().toString());
        int i = encodedKeys[20] - 1;
        // Visibility is stored as its raw int (VISIBLE 0, INVISIBLE 4, GONE 8), so it can be
        // restored with setVisibility directly.
        outState.putInt(decodeString(i, i - 1, i - 1).intern(), this.errorView.getVisibility());
    }

    private void checkRecoveryCode() {
        String code = this.recoveryCodeInput.getText().toString();
        // Empty input is ignored: no check is made and no error is shown.
        if (code.length() > 0) {
            if (Utils.isRecoveryCodeValid(code)) {
                // Request code 1 is what onActivityResult matches.
                startActivityForResult(LockScreenActivity.createIntent(this), 1);
            } else {
                // 0 is View.VISIBLE. Nothing in this method hides the error again.
                this.errorView.setVisibility(0);
            }
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. A cancel or any other result keeps this screen open so the user can try
        // again.
        if (requestCode == 1 && resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override // android.app.Activity
    protected void onResume() {
        ForegroundMonitor.onActivityState(this);
        super.onResume();
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes volume key presses, so the default handling never sees them.
        if (WindowUtils.isVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No result is set here, so the caller receives the default RESULT_CANCELED.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RecoveryCodeActivity.class);
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        // For example, decodeString(0, 1, 0) gives 34 bytes and reads table[4] through table[36].
        // Each byte after the first adds table[offset]-15 to the previous one.
        byte[] table = encodedKeys;
        int index = 0;
        int value = 82 - valueSeed * 2;
        int length = lengthSeed * 3 + 34;
        int offset = 37 - offsetSeed * 33;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + offset - 15;
            offset++;
        }
        while (true) {
            // The (byte) cast keeps the low 8 bits. new String(out, 0) turns each byte into one
            // char whose high byte is 0.
            out[index++] = (byte) value;
            if (index == length) {
                return new String(out, 0);
            }
            value = value + table[offset] - 15;
            offset++;
        }
    }
}
