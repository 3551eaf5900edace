/*
 * Bridges a native command channel and Java handlers in both directions. Native code calls the
 * private on*Command methods, and each forwards to the RegistrationListener or MessageListener set
 * through the setters, doing nothing while that handler is null. In the other direction, the
 * CommandCompletionCallback methods pass results to native report methods, and any exception is
 * logged rather than thrown. A nonzero handle is required because init runs in the constructor.
 */
package com.dorrarex.components.ucp;

import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import app.core.CommandCompletionCallback;
import app.core.MessageListener;
import app.core.RegistrationListener;
import app.core.StringUtils;

public class UcpCommandClient implements CommandCompletionCallback {
    private static final byte[] ENCODED_STRINGS;
    private static int stringSeed;
    @NotObfuscated
    private volatile int mHandle;
    private MessageListener protectionHandler;
    private RegistrationListener commandHandler;

    public native void close();

    static {
        byte[] img = new byte[19];
        img[0] = (byte) 80;
        img[1] = (byte) 79;
        img[2] = (byte) -12;
        img[3] = (byte) 101;
        img[4] = (byte) -14;
        img[5] = (byte) -13;
        img[6] = (byte) 45;
        img[7] = (byte) -44;
        img[8] = (byte) 2;
        img[9] = (byte) 0;
        img[10] = (byte) 12;
        img[11] = (byte) -13;
        img[12] = (byte) 10;
        img[13] = (byte) 33;
        img[14] = (byte) -41;
        img[15] = (byte) 3;
        img[16] = (byte) 4;
        img[17] = (byte) -9;
        img[18] = (byte) -6;
        ENCODED_STRINGS = img;
        stringSeed = 58;
    }

    public UcpCommandClient(int handle) {
        // Zero is rejected before init, so the native side is never initialised with it.
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int offset, int value, int count) {
        byte[] table = ENCODED_STRINGS;
        // Starts at value * 4 + 85 and subtracts each next table byte; for example count 0 gives
        // 16 chars from 15 reads, table[4 - 3 * offset] through table[18 - 3 * offset].
        int length = (count * 3) + 16;
        int position = 3 - (offset * 3);
        int written = 0;
        int current = (value * 4) + 85;
        byte[] result = new byte[length];
        if (table == null) {
            current = length + (-position);
        }
        while (true) {
            int index = written;
            written = index + 1;
            result[index] = (byte) current;
            position++;
            if (written == length) {
                // With high byte 0, each byte becomes a char from 0 to 255.
                return new String(result, 0);
            }
            current = current + (-table[position]);
        }
    }

    /**
     * Asks native code to update commands. Every callback here logs under the same tag, since all
     * three decode arguments are ENCODED_STRINGS[9].
     */
    @Override
    public void onCompleted() {
        try {
            forceUpdateCommandsNative();
        } catch (Exception e) {
            Log.e(decodeString(ENCODED_STRINGS[9], ENCODED_STRINGS[9], ENCODED_STRINGS[9]).intern(), e.getMessage(), e);
        }
    }

    @Override
    public void onCommandResult(String commandId) {
        try {
            reportCommandSucceedNative(commandId);
        } catch (Exception e) {
            Log.e(decodeString(ENCODED_STRINGS[9], ENCODED_STRINGS[9], ENCODED_STRINGS[9]).intern(), e.getMessage(), e);
        }
    }

    /**
     * A null errorCode throws NullPointerException inside the try, which is logged rather than
     * passed to the caller; extra goes through StringUtils.nullToEmpty before the native call.
     */
    @Override
    public void onCommandError(String commandId, UcpCommandError errorCode, String extra) {
        try {
            reportCommandError(commandId, errorCode.getError(), StringUtils.nullToEmpty(extra));
        } catch (Exception e) {
            Log.e(decodeString(ENCODED_STRINGS[9], ENCODED_STRINGS[9], ENCODED_STRINGS[9]).intern(), e.getMessage(), e);
        }
    }

    /**
     * Hands the PositionInfo to native code together with the command id.
     */
    @Override
    public void onCommandPosition(String commandId, PositionInfo pi) {
        try {
            reportGpsCommandResultNative(commandId, pi);
        } catch (Exception e) {
            Log.e(decodeString(ENCODED_STRINGS[9], ENCODED_STRINGS[9], ENCODED_STRINGS[9]).intern(), e.getMessage(), e);
        }
    }

    /**
     * Called by native code; forwards objectId and flag to onAccountFlag. Each command method
     * below likewise drops the event when its handler is unset.
     */
    @NotObfuscated
    private void onWipeDataCommand(String objectId, boolean flag) {
        if (this.commandHandler != null) {
            this.commandHandler.onAccountFlag(objectId, flag);
        }
    }

    @NotObfuscated
    private void onAlarmCommand(String objectId, String message) {
        if (this.commandHandler != null) {
            this.commandHandler.onAccountUpdated(objectId, message);
        }
    }

    @NotObfuscated
    private void onGpsFindCommand(String objectId, String argument) {
        if (this.commandHandler != null) {
            this.commandHandler.onAccountStatus(objectId, argument);
        }
    }

    /**
     * Passes all seven arguments in the same order to onActivationInfo.
     */
    @NotObfuscated
    private void onMugShotCommand(String login, String password, int reason, String status, String message, String extra, String imgPath) {
        if (this.commandHandler != null) {
            this.commandHandler.onActivationInfo(login, password, reason, status, message, extra, imgPath);
        }
    }

    /**
     * This method and the two switch methods below go to protectionHandler, not commandHandler.
     */
    @NotObfuscated
    private void onUpdateBasesCommand(String objectId) {
        if (this.protectionHandler != null) {
            this.protectionHandler.onMessage(objectId);
        }
    }

    @NotObfuscated
    private void onPrivacyProtectionSwitchCommand(String reason, boolean enabled) {
        if (this.protectionHandler != null) {
            this.protectionHandler.onMessageFlagged(reason, enabled);
        }
    }

    @NotObfuscated
    private void onAvProtectionSwitchCommand(String reason, boolean enabled) {
        if (this.protectionHandler != null) {
            this.protectionHandler.onFlagged(reason, enabled);
        }
    }

    /**
     * Setters replace the handler outright; passing null turns the matching commands into no-ops.
     */
    public void setProtectionHandler(MessageListener handler) {
        this.protectionHandler = handler;
    }

    public void setCommandHandler(RegistrationListener handler) {
        this.commandHandler = handler;
    }

    private native void forceUpdateCommandsNative();

    private native void init(int handle);

    private native void reportCommandError(String commandId, int errorCode, String details);

    private native void reportCommandSucceedNative(String commandId);

    private native void reportGpsCommandResultNative(String commandId, PositionInfo positionInfo);
}
