/*
 * Marks a ContentLoader2 as state 1, writes a verbose log line built from the byte table, and
 * tells the linked Settings2 it is loaded. All three steps run while holding the loader's lock, so
 * other code that synchronizes on that lock sees the state change and the markLoaded call
 * together.
 */
package app.core;

class CallbackAdapter3 implements Callbacks.Callback {
    final ContentLoader2 owner;

    final ContentLoader2.Settings2 delegate;

    /**
     * Stores the loader, whose lock and state field execute uses, and the settings object that
     * execute notifies.
     */
    CallbackAdapter3(ContentLoader2 loader, ContentLoader2.Settings2 settings) {
        this.owner = loader;
        this.delegate = settings;
    }

    @Override
    public void execute() {
        synchronized (this.owner.lock) {
            this.owner.state = 1;
            int key = encodedData[54] + 1;
            AdLog.verbose(decodeName(key, key, key).intern());
            this.delegate.markLoaded();
        }
    }

    // Decodes an obfuscated string from encodedData.
    private static String decodeName(int lengthBase, int indexBase, int valueBase) {
        int pos = 0;
        int length = lengthBase * 3 + 58;
        int index = indexBase * 4 + 4;
        byte[] data = encodedData;
        int value = valueBase * 2 + 70;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -index++ - 4;
        }
        // Writes one byte per pass. Each next value is the previous value minus the current table
        // byte minus 4, so every output byte depends on all earlier steps.
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            byte step = data[index];
            index++;
            value = value + -step - 4;
        }
    }
    private static final byte[] encodedData = new byte[]{49, -108, 3, 17, -31, -12, -7, 3, -3, 64, -80, -7, 10, -7, -9, -9, 3, 67, -82, 5, -22, 83, -73, -13, 3, -6, -9, 5, 51, 10, -49, -24, -21, 3, -2, -9, 3, 67, -82, 5, -22, 83, -73, -13, 3, -6, -9, 5, 65, -72, -5, -18, -5, -2, -1, -14, 20, -5, -14, 3, 51};
    private static int seed = 7;
}
