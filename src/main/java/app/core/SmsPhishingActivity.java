/*
 * Reads an SMS event and a malware flag from intent extras, throwing before super.onCreate when
 * the extras or the event are missing. The overrides supply the sender and body for the content
 * view and an error-styled dialog titled by the flag. The dialog buttons depend on the platform
 * version. onActionSelected always finishes, blocking the event only for action 0 when the
 * permission check returns 0.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.cellmon.SMSEvent;

/**
 * Warns about an SMS carrying a phishing or malware link and handles its own dialog actions
 * through ActionListener.
 */
public class SmsPhishingActivity extends KMSCommonUserActionActivity implements KMSCommonUserActionActivity.ActionListener {
    /**
     * Byte table used by decodeString to build the extras keys, exception messages, the
     * PermissionUtils.check argument and the log strings. Some call sites also read single entries
     * as arguments.
     */
    private static final byte[] encodedStrings = {71, 88, 12, 37, 16, -7, 17, 0, -3, -2, -51, 69, -8, 16, -2, -1, 13, 3, -7, 9, 2, -61, 39, -10, -1, 6, 30, -9, -3, 9, 43, 6, 7, 8, -86, 86, -3, 9, -80, 76, 8, -5, 12, 43, 6, 7, 8, -86, 69, 22, -4, -7, 11, -4, 15, 1, -60, 64, 5, 9, -66, 74, 1, -11, 16, -14, 5, 20, -8, 9, 2, -61, 72, -3, 9, -11, 20, -14, 12, 9, 15, 1, -60, 64, 5, 9, -66, 74, 1, -11, 16, -14, 5, 20, -8, 9, 2, -61, 72, -3, 9, -11, 20, -14, 12, 9, -67, 66, -9, 14, 14, -19, 20, -10, -3, 16, 0, 8, 0, 36, 8, -81, 72, 12, 4, 9, -11, 4, -69, 83, -8, 16, -2, -1, 13, 3, -7, 9, 2, 8, -66, -11, 54, -3, 9, -48, 74, 14, 0, 9, -2, -77, 76, 13, -80, 85, -10, 15, 7, -9, 12, -10, 2, 5, 9};
    private static int decodeKey = 68;
    private SMSEvent smsEvent;
    private boolean malwareLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle d = getIntent().getExtras();
        // Without extras nothing else can be read, so this throws before the base class is
        // initialised.
        if (d == null) {
            throw new RuntimeException(decodeString(encodedStrings[26], encodedStrings[22] - 1, encodedStrings[19]));
        }
        byte b = encodedStrings[7];
        // encodedStrings[7] is 0, so the key here is built by decodeString(0, 49, 24).
        this.smsEvent = (SMSEvent) d.getSerializable(decodeString(b, b | '1', (b | '1') >>> 1));
        byte b2 = encodedStrings[7];
        // A missing key yields false, which later selects the phishing-link title.
        this.malwareLink = d.getBoolean(decodeString(b2, b2 | 'K', encodedStrings[3]), false);
        // bindViewContent dereferences smsEvent, so a missing event fails here, before super.onCreate
        // runs.
        if (this.smsEvent == null) {
            throw new RuntimeException(decodeString(encodedStrings[26], encodedStrings[26] - 5, encodedStrings[52]));
        }
        super.onCreate(savedInstanceState);
    }

    @Override // com.evvania.gui.KMSCommonUserActionActivity
    protected void bindViewContent(View contentView) {
        ((TextView) contentView.findViewById(R.id.sms_antiphishing_phone_number)).setText(this.smsEvent.mPhoneNumber);
        ((TextView) contentView.findViewById(R.id.sms_anti_phishing_message)).setText(this.smsEvent.mSMSBody);
    }

    @Override // com.evvania.gui.KMSCommonUserActionActivity
    protected DialogConfig createUserActionDialog() {
        // The title depends on the malware flag, and the buttons are added by addActions before
        // build.
        DialogBuilder builder = new DialogBuilder().setStyle(UserActionDialogStyle.Error).setTitle(getLinkText()).setLayout(R.layout.alert_dialog_user_action_sms_phishing_info);
        addActions(builder);
        return builder.build();
    }

    private String getLinkText() {
        return getString(this.malwareLink ? R.string.str_sms_aniphishing_malware_link : R.string.str_sms_aniphishing_phishing_link);
    }

    private void addActions(DialogBuilder builder) {
        // KitKat or later gets a single button labelled OK. Earlier versions get a skip button
        // plus a red delete button.
        boolean kitKatOrLater = VersionChecks.isKitKatOrLater();
        int b = kitKatOrLater ? R.string.str_array_antiphishing_actions_ok : R.string.str_array_antiphishing_actions_skip;
        // Action id 1 has no case in onActionSelected, so it only closes the screen.
        builder.setFirstButton(new ActionButton(this, 1, b));
        if (!kitKatOrLater) {
            // Action id 0 is the only id that does work in onActionSelected.
            builder.setSecondButton(new ActionButton(this, 0, R.string.str_array_antiphishing_actions_delete, R.color.kis_dialog_text_states_red));
        }
    }

    @Override
    public void onActionSelected(int id, View anchor) {
        // Any id other than 0 goes straight to finish. For 0, a nonzero check result only logs,
        // while 0 calls smsEvent.block(true).
        switch (id) {
            case 0:
                byte b = encodedStrings[20];
                byte b2 = encodedStrings[15];
                int check = PermissionUtils.check(this, decodeString(b, b2, b2 & 24));
                if (check != 0) {
                    KMSLog.log(decodeString(24, 158, encodedStrings[7]), decodeString(encodedStrings[49] - 1, 114, encodedStrings[30] - 1));
                    break;
                } else {
                    this.smsEvent.block(true);
                    break;
                }
        }
        finish();
    }

    @Override // com.evvania.gui.KMSCommonUserActionActivity
    protected int getContentRawResId() {
        // No help text is given for this screen.
        return 0;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int offset) {
        int value = 99 - i;
        int index = i2 + 4;
        byte[] bArr = encodedStrings;
        int pos = -1;
        int count = offset + 3;
        byte[] bArr2 = new byte[count];
        int end = count - 1;
        if (bArr == null) {
            value = index + end - 3;
        }
        while (true) {
            pos++;
            index++;
            bArr2[pos] = (byte) value;
            if (pos == end) {
                return new String(bArr2, 0).intern();
            }
            value = value + bArr[index] - 3;
        }
    }
}
