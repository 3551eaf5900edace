/*
 * Relays license outcomes from the application's license controller to remote clients registered
 * over Binder. Clients are held in a RemoteCallbackList. Both initLicenseListener and
 * dispatchResult end in broadcastToCallbacks, which sends each client a status code and a text
 * message. dispatchResult runs when a Message with what 1 reaches handleMessage: it reads a result
 * code and an error text from the Bundle, picks the message text with getMessageForCode and maps
 * the result to a client status. All message and key text is built at run time by decodeString
 * from the shared byte table.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dorrarex.kashell.remote.ILicenseRemoteServiceCallback;
import com.evvania.kmsshared.KMSApplication;

/**
 * Extends Handler so that messages sent to this instance run on the looper of the thread that
 * created it; activateLicense hands this instance to the controller.
 */
public class LicenseCallbackHandler extends Handler {
    /**
     * Shared source for every text this class builds. decodeString reads runs of consecutive bytes
     * from it, and several call sites also pass single entries as numeric arguments, so editing or
     * reordering any byte changes unrelated strings.
     */
    private static final byte[] stringTable = {73, 96, -70, 95, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11,
            -2, -5, 1, 11, -31, 8, 1, -14, 6, -8, -3, 25, 6, 1, -9, -3, -70, 82, -7, -81, 66, -1, 5, -9, 13, -17, -71,
            74, -5, -8, 0, 7, 3, -16, -57, -16, 11, -2, 15, -32, -24, 0, -21, 15, -18, 13, -11, 5, 2, -13, 4, -3, 15,
            -28, 11, -2, -5, 1, 11, -28, 17, -10, -9, 7, -15, -3, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2,
            -5, 1, 11, -24, 2, -10, 2, 20, -28, 17, -23, 0, -2, -3, -1, -3, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15,
            -28, 11, -2, -5, 1, 11, -12, -9, -5, 1, -1, 6, -11, 11, -2, -5, 1, -21, 12, -10, 12, -2, -20, 4, -4, 0, 15,
            -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -24, 3, 6, -23, 9, -5, -7, 25, -30, 10, -13, -1,
            24, -47, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -14, -2, -9, 17, -28, 17, -23, 0,
            9, 2, -13, 4, -3, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -13, -13, 2, -10, 24,
            -10, -7, -5, -3, -9, -16, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -19, -1, 14, -30,
            10, -3, -11, -4, 15, -13, 4, -3, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -24, 3, 6,
            -23, 9, -5, -7, 25, -32, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -30, 10, -13, -1, 24, -17, -17, 15, -19,
            10, 4, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -13, -4, -11, -10, 9, 17, -21, -5,
            -8, 0, 7, 3, -16, 24, -32, 9, 4, -15, -6, 1, 19, 4, -32, 0, 15, -13, 11, -23, 17, -17, -3, 0, 15, -13, 11,
            -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -24, 3, 6, -23, 9, -5, -7, 25, -12, -4, -16, 11, 11, -29,
            -5, 17, -21, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -24, 3, 6, -23, 9, -5, -7, 25,
            -30, 10, -13, -1, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -30, 10, 4, -9, 4, 9,
            -21, -5, 2, -6, 9, 9, -15, -15, -6, 0, 3, -5, -3, 0, 15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5,
            1, 11, -24, 2, -10, 2, 20, -10, -7, -5, -3, -9, 11, -2, -5, 1, -21, 10, -8, 18, 0, 15, -13, 11, -23, 17,
            -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -28, 17, -10, -9, 7, -15, -3, 25, -22, -8, 18, 0, 15, -13, 11, -23,
            17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -10, -7, -5, -3, -9, 22, -32, 13, -2, -9, -7, 0, 15, -13, 11,
            -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -24, 3, 3, -1, -21, 9, -2, 17, -27, -7, 6, 1, -9, -3, 0,
            15, -13, 11, -23, 17, -13, 4, -3, 15, -28, 11, -2, -5, 1, 11, -18, -6, 27, -8, 0, 7, 3, -16, -71, 66, -1, 5,
            -9, 13, -17, -3};
    /**
     * Not final, and several decodeString arguments are computed as maskValue & constant. For
     * example, 0xee & 0x177 = 0x66 = 102, so assigning this field anywhere would change those
     * texts.
     */
    private static int maskValue = 0xee;
    /**
     * RemoteCallbackList tracks registered clients and drops those whose process dies, so dead
     * clients need no manual removal here.
     */
    final RemoteCallbackList<ILicenseRemoteServiceCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Null callbacks are ignored rather than passed to the list.
     */
    public void registerCallback(ILicenseRemoteServiceCallback callback) {
        if (callback != null) {
            this.callbacks.register(callback);
        }
    }

    public void unregisterCallback(ILicenseRemoteServiceCallback callback) {
        if (callback != null) {
            this.callbacks.unregister(callback);
        }
    }

    /**
     * beginBroadcast takes a snapshot of the clients and must be paired with finishBroadcast. A
     * RemoteException from one client is swallowed, so the loop still reaches the remaining
     * clients and the closing finishBroadcast.
     */
    private void broadcastToCallbacks(int resultCode, String resultMessage) {
        int count = this.callbacks.beginBroadcast();
        int i = 0;
        while (i < count) {
            try {
                ILicenseRemoteServiceCallback callback = this.callbacks.getBroadcastItem(i);
                callback.onResult(resultCode, resultMessage);
            } catch (RemoteException e) {
            }
            i++;
        }
        // Ends the broadcast started above; without it, the next beginBroadcast would fail.
        this.callbacks.finishBroadcast();
    }

    /**
     * Returns the raw flags of the controller's current license item with no mapping applied.
     */
    public int getLicenseStatus() {
        return KMSApplication.getInstance().getLicenseController().getItem().getFlags();
    }

    /**
     * Starts activation with the given code and an empty second credential, passing this handler
     * to the controller.
     */
    public void activateLicense(String activationCode) {
        KMSApplication.getInstance().getLicenseController().connectWithCredentials(activationCode, "", this);
    }

    /**
     * On success clients get status 0. Any exception during bindSource or the broadcast yields
     * status 1, with a fixed prefix followed by ErrorFormatter's text for the exception.
     */
    public void initLicenseListener() {
        try {
            KMSApplication.getInstance().getLicenseController().bindSource(new TrialLicenseInfo());
            broadcastToCallbacks(0, decodeString(stringTable[4], stringTable[40], -stringTable[170]));
        } catch (Exception e) {
            // Serves only as the offset seed for decodeString, which starts reading at index 585 -
            // 558 = 27.
            int i = 558;
            broadcastToCallbacks(1, decodeString(i, -stringTable[382], stringTable[174]) + ErrorFormatter.format(e));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 1 is handled; every other message is ignored.
        switch(msg.what) {
        case 1: {
            dispatchResult(msg.getData());
            break;
        }
        }
    }

    /**
     * Maps a result code to its text. Any code not listed, including 0, returns the empty string.
     * -1 is the code dispatchResult falls back to when the Bundle has none.
     */
    private static String getMessageForCode(int resultCode) {
        String message = "";

        switch(resultCode) {
            case 1007: {
                message = decodeString(0x210, stringTable[174], 37);
                break;
            }
            case 57005: {
                message = decodeString(maskValue & 0x177, stringTable[585] - 1, stringTable[342]);
                break;
            }
            case 2: {
                message = decodeString(stringTable[482], stringTable[9], stringTable[342]);
                break;
            }
            case 3: {
                message = decodeString(353, stringTable[585], stringTable[342]);
                break;
            }
            case 5: {
                message = decodeString(48, -stringTable[382], stringTable[342]);
                break;
            }
            case 7: {
                message = decodeString(maskValue & 0x3f8, -stringTable[55], stringTable[342]);
                break;
            }
            case 601: {
                message = decodeString(581, stringTable[531], stringTable[342]);
                break;
            }
            case 602: {
                message = decodeString(409, -stringTable[14], stringTable[342]);
                break;
            }
            case 603: {
                message = decodeString(171, 34, stringTable[342]);
                break;
            }
            case 622: {
                message = decodeString(199, stringTable[585], stringTable[342]);
                break;
            }
            case 624: {
                message = decodeString(439, -stringTable[382], stringTable[342]);
                break;
            }
            case 627: {
                message = decodeString(maskValue & 0x398, stringTable[27], stringTable[342]);
                break;
            }
            case 629: {
                message = decodeString(380, stringTable[27], stringTable[342]);
                break;
            }
            case 634: {
                message = decodeString(503, -stringTable[14], stringTable[342]);
                break;
            }
            case 636: {
                message = decodeString(stringTable[43] + 1, stringTable[585] - 1, stringTable[342]);
                break;
            }
            case 637: {
                message = decodeString(325, 45, stringTable[342]);
                break;
            }
            case 638: {
                message = decodeString(279, maskValue & 0x3f, stringTable[342]);
                break;
            }
            case -1: {
                message = decodeString(474, stringTable[531], stringTable[342]);
                break;
            }
        }

        return message;
    }

    private void dispatchResult(Bundle bundle) {
        // A missing code yields -1, which getMessageForCode handles as a listed case. A missing or
        // null error text becomes empty, so the concatenations below never append the word null.
        int resultCode = bundle.getInt(decodeString(maskValue & 0x17f, stringTable[47], stringTable[47] | 0x30), -1);
        String errorMessage = bundle.getString(decodeString(451, stringTable[7], 55), "");

        // The client status depends on the code: 2 gives 0, 5 and 636 give 3, 601 gives 2, and any
        // other code, including -1, gives 1. Every message is the code's text, then the same
        // separator, then the Bundle's error text.
        switch(resultCode) {
            case 2: {
                String resultMessage = getMessageForCode(resultCode);
                byte suffix = stringTable[4];
                broadcastToCallbacks(0, resultMessage + decodeString(354, suffix, suffix) + errorMessage);
                break;
            }
            case 5:
            case 636: {
                String resultMessage = getMessageForCode(resultCode);
                byte suffix = stringTable[4];
                broadcastToCallbacks(3, resultMessage + decodeString(354, suffix, suffix) + errorMessage);
                break;
            }
            case 601: {
                String message = getMessageForCode(resultCode);
                byte suffix = stringTable[4];
                broadcastToCallbacks(2, message + decodeString(354, suffix, suffix) + errorMessage);
                break;
            }
            default: {
                String message = getMessageForCode(resultCode);
                byte suffix = stringTable[4];
                broadcastToCallbacks(1, message + decodeString(354, suffix, suffix) + errorMessage);
                break;
            }
        }
    }

    // Decodes an obfuscated string from stringTable.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        byte[] stringTable = LicenseCallbackHandler.stringTable;
        // Reading starts at table index 585 - offsetSeed; for example, offsetSeed 528 starts at
        // 57. The result has lengthSeed + 2 characters and consumes lengthSeed + 1 bytes, so every
        // call must keep that range inside the table or an ArrayIndexOutOfBoundsException is
        // thrown.
        int tableIndex = 585 - offsetSeed;
        // The first character is valueSeed + 46. Each later character is the previous value plus
        // the next table byte plus 2, truncated to a byte when stored.
        int charValue = valueSeed + 46;
        int length = lengthSeed + 2;
        int index = 0;
        byte[] result = new byte[length];
        if (stringTable == null) {
            ++tableIndex;
            charValue = length + charValue + 2;
        }

        while (true) {
            result[index] = ((byte)charValue);
            int nextIndex = index + 1;
            if (nextIndex == length) {
                break;
            }

            charValue += stringTable[tableIndex] + 2;
            ++tableIndex;
            index = nextIndex;
        }

        // The constructor with a high byte of 0 maps each byte to a char from 0 to 255, so
        // negative bytes become Latin-1 characters. intern lets repeated calls share one instance.
        return new String(result, 0).intern();
    }
}
