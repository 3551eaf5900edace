/*
 * Asks the user for a secret code in one of several modes and closes once the code is accepted.
 * handleIntent reads the mode, a fullscreen flag and a finish-on-success flag from the extras, and
 * builds a SecretCodeChecker wired to ExitCallback. setupView then attaches that checker to the
 * on-screen code view and shows the caption only for the key-change modes. Because handleIntent
 * replaces the checker, each call to it is followed by setupView. ExitCallback passes the finish
 * flag to the application object and finishes.
 */
package com.evvania.gui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import app.core.BaseActivity;
import app.core.CodeEntryView;
import app.core.EnterCodeCallback;
import app.core.SettingsRegistry;

public class KMSEnterCodeActivity extends BaseActivity {
    private static final byte[] encodedStrings = {102, -44, -120, -75, -54, 5, 8, -1, -20, 81, -72, -22, 1, -1, 14,
            -21, 80, -76, -13, 80, -81, -4, -8, 81, -81, -10, 6, -3, 72, -15, -1, 60, -64, -5, -9, 66, -60, -17, 9, 56,
            -74, 4, 9, -13, -6, 9, -11, -13, 4, 2, -8, -8, -4, 16, -14, -3, -15, -1, 60, -64, -5, -9, 66, -60, -17, 9,
            56, -58, -12, -9, 12, -16, 12, -15, 8, -4, -4, -18, 6, -3, -10, 13, -18, 10, -3, -12, -15, -1, 60, -64, -5,
            -9, 66, -60, -17, 9, 56, -58, -12, -9, 12, -16, 12, -15, 8, -4, -11, -5, 8, -4};

    private static int decodeKey = 165;

    /**
     * Mode names travel as strings in the extras, and handleIntent turns them back into enum
     * values with valueOf.
     */
    public static final String MODE_ENTER_MASTER_KEY = SecretCodeChecker.SecretCodeMode.EnterMasterKey.toString();

    public static final String MODE_CHANGE_MASTER_KEY = SecretCodeChecker.SecretCodeMode.ChangeMasterKey.toString();
    /**
     * Created at construction, before onCreate calls handleIntent, so the checker is built with a
     * non-null callback.
     */
    private EnterCodeCallback codeCallback = new ExitCallback();
    private boolean finishOnSuccess;
    private boolean initialized;
    /**
     * Orientation the view was last set up for. onConfigurationChanged compares against it to skip
     * rebinding when the orientation has not changed.
     */
    private int orientation;
    private CodeEntryView secretCodeView;
    private SecretCodeChecker secretCodeChecker;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        setupView(this.orientation);
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras no mode can be chosen, so the activity fails with a RuntimeException
        // instead of running.
        if (bundle == null) {
            byte key = encodedStrings[12];
            throw new RuntimeException(decodeString(key, key - 1, encodedStrings[7]).intern());
        }
        byte modeKey = encodedStrings[12];
        String modeName = bundle.getString(decodeString(modeKey - 1, modeKey, encodedStrings[9]).intern());
        if (modeName == null) {
            modeName = MODE_ENTER_MASTER_KEY;
        }
        // A missing mode extra falls back to MODE_ENTER_MASTER_KEY. A string that is not an enum
        // constant name makes valueOf throw IllegalArgumentException.
        this.secretCodeChecker = new SecretCodeChecker(SecretCodeChecker.SecretCodeMode.valueOf(modeName), this.codeCallback, null);
        byte lengthKey = encodedStrings[26];
        byte valueKey = encodedStrings[12];
        if (bundle.getBoolean(decodeString(lengthKey, valueKey, valueKey | 50).intern())) {
            // 1024 is FLAG_FULLSCREEN, set only when the extra asks for it.
            getWindow().setFlags(1024, 1024);
        }
        byte finishKey = encodedStrings[12];
        this.finishOnSuccess = bundle.getBoolean(decodeString(-encodedStrings[27], finishKey, 24).intern(), false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleIntent(getIntent());
        Window window = getWindow();
        // Requests no title bar, RGBA_8888 format and dithering (4096). The feature request has to
        // come before setContentView, or Android throws.
        window.requestFeature(1);
        window.setFormat(1);
        window.addFlags(4096);
        setContentView(R.layout.enter_code_kts);
        if (getLaunchMode() == 0 || getLaunchMode() == R.menu.kms_menu || getThemeId() == 0) {
            // 134217728 is FLAG_TRANSLUCENT_NAVIGATION. With getThemeId as written here returning
            // 0, the condition holds and the flag is cleared.
            getWindow().clearFlags(134217728);
        }
        setupView(Utils.getOrientation(this));
        // Set last so that onConfigurationChanged ignores changes arriving before the view is
        // first bound.
        this.initialized = true;
    }

    private SecretCodeChecker.SecretCodeMode getCurrentMode() {
        return this.secretCodeChecker.getMode();
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    private void setupView(int orientation) {
        this.orientation = orientation;
        this.secretCodeView = (CodeEntryView) findViewById(R.id.secret_code_control);
        SecretCodeChecker secretCodeChecker = this.secretCodeChecker;
        CodeEntryView codeEntryView = this.secretCodeView;
        secretCodeChecker.setCodeView(codeEntryView);
        updateCaptionVisibility();
        codeEntryView.requestFocus();
    }

    private void updateCaptionVisibility() {
        SecretCodeChecker.SecretCodeMode mode = getCurrentMode();
        // The caption is VISIBLE (0) for ChangeMasterKey, SetNewMasterKey and RepeatNewMasterKey,
        // and GONE (8) for every other mode, including the default EnterMasterKey.
        if (mode == SecretCodeChecker.SecretCodeMode.ChangeMasterKey || mode == SecretCodeChecker.SecretCodeMode.SetNewMasterKey || mode == SecretCodeChecker.SecretCodeMode.RepeatNewMasterKey) {
            setCaptionVisible(true);
        } else {
            setCaptionVisible(false);
        }
    }

    private void setCaptionVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.view_caption).setVisibility(0);
        } else {
            findViewById(R.id.view_caption).setVisibility(8);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.orientation != newConfig.orientation && this.initialized) {
            setupView(newConfig.orientation);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SettingsRegistry.getSeptenarySettings().isEnabled()) {
            // While the septenary setting is enabled, only Back (4), the digit keys 0 to 9 (7 to
            // 16) and Menu (82) pass. Returning true swallows every other key.
            if (keyCode != 4 && (keyCode < 7 || keyCode > 16) && keyCode != 82) {
                return true;
            }
            if (keyCode == 4) {
                // Back sends the whole task to the background instead of finishing, so the code
                // screen stays on the stack.
                moveTaskToBack(true);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == 4) {
            SecretCodeChecker.SecretCodeMode mode = getCurrentMode();
            // In the key-change and recovery modes, Back gets default handling, which normally
            // finishes the activity. In the other modes, the task is moved to the back.
            if (mode == SecretCodeChecker.SecretCodeMode.ChangeMasterKey || mode == SecretCodeChecker.SecretCodeMode.SetNewMasterKey || mode == SecretCodeChecker.SecretCodeMode.RepeatNewMasterKey || mode == SecretCodeChecker.SecretCodeMode.EnterRecoveryMode) {
                return super.onKeyDown(keyCode, event);
            } else {
                moveTaskToBack(true);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getThemeId() {
        return 0;
    }

    @Override
    public boolean isSecureScreen() {
        return false;
    }

    final class ExitCallback implements EnterCodeCallback {
        ExitCallback() {
        }

        @Override
        public void onCodeEntered() {
            // The flag comes from the extras read by the most recent handleIntent call.
            KMSApplication.getInstance().onSecretCodeAccepted(KMSEnterCodeActivity.this.finishOnSuccess);
            KMSEnterCodeActivity.this.finish();
        }
    }

    // Decodes a string from the encoded byte table
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        // Output length is lengthKey+25, the first byte is valueKey*30+69, and each later byte
        // subtracts table[offset]+3, with offset starting at offsetKey+5. For example, a lengthKey
        // of 1 gives 26 bytes.
        int index = 0;
        int offset = offsetKey + 4;
        int value = (valueKey * 30) + 69;
        int length = lengthKey + 25;
        byte[] table = encodedStrings;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (table == null) {
            value = (value * -1) + lastIndex + -3;
        }
        while (true) {
            offset++;
            decoded[index] = (byte) value;
            if (index == lastIndex) {
                return new String(decoded, 0);
            }
            index++;
            value = value + (table[offset] * -1) + -3;
        }
    }
}
