/*
 * Base code-entry listener that checks a typed code against two stored settings values and hands
 * acceptability checks to a shared utility.
 */
package app.core;

import com.evvania.kmsshared.Utils;

public abstract class AbstractPasswordChecker implements CodeEntryListener {
    public boolean checkPassword(String code) {
        boolean passwordOk = false;
        // Codes under four characters fail without reading settings. A longer code passes if its
        // hash equals getServerUrl() or the raw code equals getHostName().
        if (code.length() >= 4) {
            SettingsStore2 st = SettingsRegistry.getSeptenarySettings();
            passwordOk = st.getServerUrl().equals(Utils.getPasswordHash(code)) || st.getHostName().equals(code);
        }
        return passwordOk;
    }

    public boolean isAcceptable(String insertedText) {
        return Utils.isAcceptableCode(insertedText);
    }
}
