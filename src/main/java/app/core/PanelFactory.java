/*
 * Maps numeric panel ids to newly constructed settings panels, each built from the same inflater
 * and parent fragment, with a new instance on every call. Ids without a case throw
 * IllegalArgumentException. Its message is a string made at run time by decodeString, followed by
 * the id.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.settings.panels.ActivationCodeEnterPanel;
import com.dorrarex.kts.gui.settings.panels.AdditionalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntispamDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftSimWatchSettingsPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftSmsCommandsPanel;
import com.dorrarex.kts.gui.settings.panels.AntitheftWePortalDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusMonitorDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusQuarantineDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusScanDetailPanel;
import com.dorrarex.kts.gui.settings.panels.AntivirusUpdateDetailPanel;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanel;
import com.dorrarex.kts.gui.settings.panels.PrivacyProtectionDetailPanel;
import com.dorrarex.kts.gui.settings.panels.PrivacyProtectionSettingsDetailPanel;
import com.dorrarex.kts.gui.settings.panels.ReportsDetailPanel;
import com.dorrarex.kts.gui.settings.panels.UcpChooseKeyPanel;
import com.dorrarex.kts.gui.settings.panels.WatchInfoPanel;

public class PanelFactory {
    /**
     * Creates a panel by panel id.
     * @param inflater Layout inflater.
     * @param panelId Panel ID.
     * @param parentFragment Parent fragment.
     *
     * @return Panel.
     */
    public static SettingsDetailBase createPanel(LayoutInflater inflater, int panelId, Fragment parentFragment) {
        // The cases are listed out of numeric order, but each id from 0 to 20 has exactly one
        // case.
        switch (panelId) {
            case 0:
                return new AntivirusDetailPanel(inflater, parentFragment);

            case 2:
                return new AntitheftDetailPanel(inflater, parentFragment);

            case 1:
                return new PrivacyProtectionDetailPanel(inflater, parentFragment);

            case 3:
                return new AntispamDetailPanel(inflater, parentFragment);

            case 4:
                return new AntiPhishingDetailFragment(inflater, parentFragment);
            case 5:
                return new AntiPhishingSmsPage(inflater, parentFragment);

            // Ids 6 and 19 both yield an AdditionalDetailPanel.
            case 6:
            case 19:
                return new AdditionalDetailPanel(inflater, parentFragment);

            case 7:
                return new AntivirusMonitorDetailPanel(inflater, parentFragment);

            case 8:
                return new AntivirusScanDetailPanel(inflater, parentFragment);

            case 9:
                return new AntivirusUpdateDetailPanel(inflater, parentFragment);

            case 10:
                return new AntivirusQuarantineDetailPanel(inflater, parentFragment);

            case 11:
                return new PrivacyProtectionSettingsDetailPanel(inflater, parentFragment);

            case 12:
                return new AntitheftWePortalDetailPanel(inflater, parentFragment);

            case 13:
                return new AntitheftSimWatchSettingsPanel(inflater, parentFragment);

            case 14:
                return new AntitheftSmsCommandsPanel(inflater, parentFragment);

            case 15:
                return new ReportsDetailPanel(inflater, parentFragment);

            case 16:
                return new LicenseDetailPanel(inflater, parentFragment);

            case 17:
                return new ActivationCodeEnterPanel(inflater, parentFragment);

            case 18:
                return new UcpChooseKeyPanel(inflater, parentFragment);

            case 20:
                return new WatchInfoPanel(inflater, parentFragment);

            // Any other id, including every negative one, ends here.
            default:
                // The start and length arguments both come from lookupBytes[14], and the offset
                // comes from lookupBytes[7]. The id is appended after the decoded text.
                byte factor = lookupBytes[14];
                throw new IllegalArgumentException(decodeString(factor, factor, lookupBytes[7]).intern() + panelId);
        }
    }

    // Decodes an obfuscated string from lookupBytes.
    private static String decodeString(int startFactor, int lengthFactor, int offset) {
        // Emits 21 - lengthFactor * 2 characters, so lengthFactor 3 gives 15 and anything above 10
        // makes the array size negative and throws. The first char is startFactor * 3 + 85. index
        // is advanced before each read, so the first byte subtracted is key[offset + 5], and each
        // later char is the previous one minus the next byte. String(byte[], int) with high byte 0
        // turns each byte into a char from 0 to 255.
        byte[] key = lookupBytes;
        int val = startFactor * 3 + 85;
        int index = offset + 4;
        int length = 21 - lengthFactor * 2;
        int pos = 0;
        byte[] output = new byte[length];
        int last = length - 1;
        if (key == null) {
            val = index + -last;
        }
        while (true) {
            index++;
            output[pos] = (byte)val;
            if (pos++ == last) {
                return new String(output, 0);
            }
            // val is an int, but only its low 8 bits survive the (byte) cast, so results outside
            // -128 to 127 wrap around.
            val += (-key[index]);
        }
    }
    /**
     * It is initialised during class initialisation, which completes before createPanel first
     * runs, so its place after the methods does not matter.
     */
    private static final byte[] lookupBytes = { 20, 118, -42, -100, -25, 3, -3, -1, -8, 9, 78, -83, 14, -15, 0, 11, -5, 7, -12, 83, -73, 5, 42, 26 };
    private static int seed = 33;
}
