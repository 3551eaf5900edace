/*
 * Hosts a dialog in one of two modes: mode 0 is built by ActivationDialogs.createDialog and mode 1
 * by createSourceOnlyDialog. show and showAlternate go through newInstance, which stores the
 * boolean flag and the mode in the fragment arguments. onCreate reads them back before
 * createDialog picks the builder from the mode. The argument keys, the fragment tags and the error
 * text are each rebuilt by decryptString from the byte table on every call.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public final class BrowserAccessDialog extends BaseDialogFragment {

    /**
     * includeSource becomes the enabled flag that is passed to the ActivationDialogs factory.
     */
    public static void show(FragmentManager callback, boolean includeSource) {
        newInstance(includeSource, 0).showDialog(callback,
                decryptString(stringData[106], -stringData[6], stringData[39]));
    }

    public static void showAlternate(FragmentManager callback, boolean includeSource) {
        newInstance(includeSource, 1).showDialog(callback,
                decryptString(39, stringData[39], stringData[16]));
    }

    /**
     * Any int is accepted as mode here, but only 0 and 1 let createDialog succeed.
     */
    public static BrowserAccessDialog newInstance(boolean includeSource, int mode) {
        BrowserAccessDialog dialog = new BrowserAccessDialog();
        Bundle args = new Bundle();
        // The key is built with the same arguments as in onCreate, so put and get match; changing
        // one call means changing the other.
        args.putBoolean(decryptString(stringData[9], -stringData[11], stringData[45]), includeSource);
        args.putInt(decryptString(-stringData[16], -stringData[2], stringData[45]), mode);
        dialog.setArguments(args);
        return dialog;
    }

    private boolean enabled;
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // The fragment must be created through newInstance, or onCreate throws.
        if (args == null)
        {
            throw new IllegalStateException(decryptString(91, 10, stringData[96] + 1));
        }

        this.enabled = args.getBoolean(decryptString(stringData[9], -stringData[11], stringData[45]));
        this.mode = args.getInt(decryptString(-stringData[16], -stringData[2], stringData[45]));
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {

        // Uses the mode restored in onCreate; any value other than 0 or 1 throws with the mode
        // appended to the message.
        switch (mode)
        {
            case 0:
                return ActivationDialogs.createDialog(getActivity(), null, enabled);
            case 1:
                return ActivationDialogs.createSourceOnlyDialog(getActivity(), null, enabled);
            default:
                throw new IllegalArgumentException(
                        decryptString(stringData[17], stringData[45], stringData[45] | 0x10) + mode);
        }
    }

    // Decodes an obfuscated string from stringData.
    private static String decryptString(int offset, int lengthBase, int valueBase) {
        // Result length is 28 minus lengthBase and the first byte is 115 minus valueBase; each
        // later byte adds the next table entry, starting at index offset + 5. Bytes become chars
        // with a zero high byte, and the result is interned. For example, offset 0 and lengthBase
        // 20 give 8 bytes built from entries 5 to 11.
        byte[] data = stringData;
        int value = 115 - valueBase;
        int outIndex = 0;
        int dataIndex = offset + 4;
        int length = 28 - lengthBase;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        if (data == null) {
            value += dataIndex;
        }
        while (true) {
            result[outIndex] = (byte) value;
            if (outIndex == lastIndex) {
                return new String(result, 0).intern();
            }
            dataIndex++;
            outIndex++;
            value += data[dataIndex];
        }
    }

    private static final byte stringData[] = {
        72, -22, -18, -96, 19, -4, -2, -17, -2, 21, 
        5, -9, -11, 25, -3, 3, 1, 8, -9, -78, 
        84, 5, -9, -11, -43, -26, 19, -4, -2, -17, 
        -2, 7, 12, -3, -2, -14, 20, -14, 15, 0, 
        -11, 5, -7, 12, -13, 14, -14, 15, -71, 55, 
        1, 1, -5, 20, -9, 8, -71, 53, 16, -3, 
        8, -4, -14, 13, -69, 55, 5, -8, 11, 3, 
        -8, -14, 15, -71, 55, 1, 1, -5, 20, -9, 
        8, -71, 53, 16, -3, 8, -4, -14, 13, -69, 
        55, 5, -8, 11, 3, -8, 49, -11, 12, -83, 
        67, -2, 13, -71, 77, -84, 66, 3, -69, 78, 
        7, -9, 0
    };
    private static int seed = 199;

}
