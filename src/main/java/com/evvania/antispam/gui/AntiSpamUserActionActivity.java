/*
 * Shows a non-cancelable question dialog after an SMS or call event, filling its fields from
 * intent extras in onCreate before the base class setup runs. One decoded constant, compared with
 * eventKind, separates the SMS case from the call case. That comparison picks the layout, decides
 * whether the message body is shown, and sets the stored event type. When a button is pressed,
 * onActionSelected checks two permissions and then hands an allow or block AntiSpamItem for the
 * number to AntiSpamStorage. Blocking also blocks the SMS event or deletes the matching call-log
 * row; both paths then report to GA.
 */
package com.evvania.antispam.gui;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.cellmon.SMSEvent;

import app.core.ActionButton;
import app.core.DialogBuilder;
import app.core.DialogConfig;
import app.core.PermissionUtils;

/**
 * Dialog asking how to treat a number that produced an SMS or call event. Action ids 2, 0 and 1
 * (skip, always allow, always block) must match the cases in onActionSelected.
 */
public class AntiSpamUserActionActivity extends KMSCommonUserActionActivity implements KMSCommonUserActionActivity.ActionListener {
    /**
     * Source table for decodeString; the calls pass entries of it, picked by index, as the base,
     * offset and start arguments.
     */
    private static final byte[] encryptedBytes = new byte[]{71, 88, 12, 37, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 22, -14, 20, -3, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28, -11, -5, 7, 11, -4, -67, 30, 3, 6, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 21, -5, 7, -19, 11, -4, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 20, -12, -1, 13, 4, -13, -26, 28, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 7, 18, -16, 10, 7, -31, 38, -8, -10, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 21, -5, 7, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 6, -2, 20, -14, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 18, -7, 8, 0, -8, -22, 40, -7, -10, 4, 14, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 37, -12, -3, 4, 28, -14, -7, 8, 0, -8, 27, -11, 2, -18, 20, -14, 13, -1, -13, 13, 3, 7, -19, 3, 19, -19, 5, -1, 12, 1, 1, 4, -7, 3, -4};
    /**
     * Read only at the private-number check, where it is masked with 1022.
     */
    private static int maskSeed = 153;
    private String eventKind;
    private String phoneNumber;
    private long threadId;
    private long callLogId;
    private long recordId;
    private String smsBody;
    private long eventDate;
    private String displayNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every field is filled before super.onCreate runs, because bindViewContent,
        // createUserActionDialog and onActionSelected read eventKind, displayNumber, phoneNumber
        // and smsBody.
        this.eventKind = this.getIntent().getStringExtra(decodeString(encryptedBytes[34], encryptedBytes[20], 101));
        this.phoneNumber = this.getIntent().getStringExtra(decodeString(encryptedBytes[34], encryptedBytes[4], 55));
        // The constant is the receiver of equals, so a null phoneNumber gives false and leaves
        // displayNumber null. Only the label changes here; the raw phoneNumber is still what gets
        // stored as the number mask.
        if (decodeString(encryptedBytes[179], 33, maskSeed & 1022).equals(this.phoneNumber)) {
            this.displayNumber = this.getString(R.string.str_antispam_private_number);
        } else {
            this.displayNumber = this.phoneNumber;
        }

        this.smsBody = this.getIntent().getStringExtra(decodeString(encryptedBytes[34], encryptedBytes[16], encryptedBytes[16] | 161));
        // getLongExtra returns -1 when an extra is absent, so recordId, callLogId, eventDate and
        // threadId all use -1 to mean "not supplied".
        this.recordId = this.getIntent().getLongExtra(decodeString(encryptedBytes[34], -encryptedBytes[96], 103 | -encryptedBytes[96]), -1L);
        this.callLogId = this.getIntent().getLongExtra(decodeString(encryptedBytes[34], encryptedBytes[20], encryptedBytes[34]), -1L);
        this.eventDate = this.getIntent().getLongExtra(decodeString(encryptedBytes[34], encryptedBytes[16], 69), -1L);
        this.threadId = this.getIntent().getLongExtra(decodeString(encryptedBytes[34], encryptedBytes[95], 135), -1L);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViewContent(View dialogView) {
        ((TextView)dialogView.findViewById(R.id.antispam_phone_number)).setText(this.displayNumber);
        // Only the SMS layout carries the message view, so smsBody is shown just for SMS events.
        if (decodeString(encryptedBytes[34], encryptedBytes[60], 82).equals(this.eventKind)) {
            TextView antiPhishingMessageControl = (TextView)dialogView.findViewById(R.id.sms_anti_phishing_message);
            antiPhishingMessageControl.setText(this.smsBody);
        }

    }

    @Override
    protected DialogConfig createUserActionDialog() {
        int contentViewId = decodeString(encryptedBytes[34], encryptedBytes[60], 82).equals(this.eventKind) ? R.layout.alert_dialog_user_action_antispam_sms : R.layout.alert_dialog_user_action_antispam_call;
        DialogBuilder manuscriptBuilder = (new DialogBuilder()).setTitle(this.getString(R.string.str_antispam_user_action_msg)).setLayout(contentViewId);
        this.addActionButtons(manuscriptBuilder);
        return manuscriptBuilder.build();
    }

    private void addActionButtons(DialogBuilder manuscriptBuilder) {
        // Each numeric id passed here must equal a case label in onActionSelected, since that
        // switch is the only place a press is handled.
        ActionButton buttonSkip = new ActionButton(this, 2, R.string.str_array_antispam_actions_skip);
        ActionButton buttonAlwaysAllow = new ActionButton(this, 0, R.string.str_array_antispam_actions_always_allow);
        ActionButton buttonAlwaysBlock = new ActionButton(this, 1, R.string.str_array_antispam_actions_always_block);
        manuscriptBuilder.setFirstButton(buttonSkip).setSecondButton(buttonAlwaysAllow).setThirdButton(buttonAlwaysBlock);
    }

    @Override
    public void onActionSelected(int actionId, View view) {
        // If either permission is missing, the activity finishes and nothing is stored or
        // reported.
        if (!PermissionUtils.hasPermissions(this, new String[]{decodeString(encryptedBytes[31], encryptedBytes[142], 167), decodeString(encryptedBytes[31], encryptedBytes[34], encryptedBytes[34] | 34)})) {
            this.finish();
        } else {
            AntiSpamItem spamItem;
            switch(actionId) {
                case 0:
                    spamItem = new AntiSpamItem();
                    // Allow writes item type 2 and block writes 1. Both set mCellEventTypes to 2
                    // for SMS and 1 for a call, and both set mCellValidFields to 1.
                    spamItem.mItemType = 2;
                    spamItem.mCellEventTypes = decodeString(encryptedBytes[34], encryptedBytes[60], 82).equals(this.eventKind) ? 2 : 1;
                    spamItem.mCellValidFields = 1;
                    spamItem.mPhoneNumberMask = this.phoneNumber;
                    AntiSpamStorage.instance().create(spamItem);
                    this.finish();
                    // finish() does not end the method, so the analytics calls still run after it;
                    // the value passed first is false here and true for block.
                    GA.難經本義(false, GA.AsItemTypes.getItemType(spamItem.mCellEventTypes));
                    GA.難經本義(GA.BlockingFrom.Alerts);
                    break;
                case 1:
                    spamItem = new AntiSpamItem();
                    spamItem.mItemType = 1;
                    spamItem.mCellEventTypes = decodeString(encryptedBytes[34], encryptedBytes[60], 82).equals(this.eventKind) ? 2 : 1;
                    spamItem.mCellValidFields = 1;
                    spamItem.mPhoneNumberMask = this.phoneNumber;
                    AntiSpamStorage.instance().create(spamItem);
                    // The SMS event is rebuilt from the extras read in onCreate, so ids that were
                    // not supplied reach it as -1.
                    if (decodeString(encryptedBytes[34], encryptedBytes[60], 82).equals(this.eventKind)) {
                        SMSEvent event = new SMSEvent(this.threadId);
                        event.mEventType = 1;
                        event.mAction = 0;
                        event.mDate = this.eventDate;
                        event.mPhoneNumber = this.phoneNumber;
                        event.mSMSBody = this.smsBody;
                        event.mRecordId = this.recordId;
                        event.block(true);
                    } else if (this.callLogId != -1L) {
                        this.getContentResolver().delete(CallLog.Calls.CONTENT_URI, decodeString(encryptedBytes[181], encryptedBytes[47] - 1, 141), new String[]{String.valueOf(this.callLogId)});
                    }

                    this.finish();
                    GA.難經本義(true, GA.AsItemTypes.getItemType(spamItem.mCellEventTypes));
                    GA.難經本義(GA.BlockingFrom.Alerts);
                    break;
                // Skip only closes. Any id other than 0, 1 or 2 falls through the switch and does
                // nothing.
                case 2:
                    this.finish();
            }
        }

    }

    @Override
    protected int getContentRawResId() {
        return R.raw.kis_71867;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /** The question is always asked. */
    @Override
    protected boolean isFinishRequested() {
        return false;
    }

    // Rebuilds a string from the packed byte table.
    private static String decodeString(int base, int offset, int start) {
        // The first char code is 99 - 2*base and the length is 35 - offset. Table reads start at
        // index 185 - start, and each following code is the previous code plus the table byte
        // minus 1. For example, offset 32 gives 3 chars, which need 2 table reads.
        int current = 99 - base * 2;
        int index = -1;
        byte[] encoded = encryptedBytes;
        int length = 35 - offset;
        int position = 184 - start;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (encoded == null) {
            current = current + position - 1;
        }

        while(true) {
            ++index;
            decoded[index] = (byte) current;
            if (index == lastIndex) {
                // String(byte[], int) with high byte 0 maps each byte b to char (b & 0xff), so
                // every char lies in 0..255. intern() returns the canonical instance.
                return (new String(decoded, 0)).intern();
            }

            ++position;
            current = current + encoded[position] - 1;
        }
    }
}
