/*
 * Manages one shared event loop per process, held in GlobalState and guarded by its lock.
 * current() creates the instance lazily on first call: it picks a class name from
 * SystemKind.detect(), instantiates that class by reflection and stores it. Constructing any
 * EventLoop starts its LoopThread. The constructor returns only after the subclass's runMain has
 * finished, and runCleanup then runs on that thread.
 */
package app.core;

public abstract class EventLoop {

    protected final LoopThread thread = new LoopThread(this);
    private BaseClipboard primaryClipboard = null;
    private BaseClipboard secondaryClipboard = null;

    protected EventLoop() {
        // LoopThread.start() waits on the thread's monitor, so this constructor blocks until
        // runMain returns or throws.
        thread.start();
    }

    public static EventLoop current() {
        synchronized (GlobalState.getLock()) {
            // After GlobalState is marked initialized, no instance is returned or created and the
            // method falls through to return null.
            if (!GlobalState.isInitialized()) {
                EventLoop instance = GlobalState.getLoop();
                if (instance == null) {
                    instance = createInstance();
                    GlobalState.setLoop(instance);
                }
                return instance;
            }
        }
        return null;
    }

    private static EventLoop createInstance() {
        final String name;
        // Only the two known system kinds map to a loop class; detect() returns -1 for anything
        // else, which reaches the default branch.
        switch (SystemKind.detect()) {
            case (SystemKind.FIRST_KIND):
                name = decode(103, nameBytes[105], nameBytes[19]).intern();
                break;
            case (SystemKind.SECOND_KIND):
                name = decode(-nameBytes[13], nameBytes[105], nameBytes[19]).intern();
                break;
            default: {
                byte seed = nameBytes[19];
                // The exception text goes through Messages, so an unloaded bundle or a missing key
                // still yields a message.
                throw new RuntimeException(Messages.getMessage(
                        decode(-nameBytes[109], seed, seed | 0x2c).intern()));
            }
        }

        try {
            // The chosen class must be an EventLoop subclass with an accessible no-arg
            // constructor; any reflective failure or ClassCastException is rethrown unchecked.
            Class<?> clazz = Class.forName(name);
            return (EventLoop) clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getTag() {
        byte indexSeed = nameBytes[19];
        int valueSeed = -nameBytes[5];
        return decode(indexSeed, valueSeed, valueSeed | 0x21).intern();
    }

    public abstract void runMain();

    public abstract void runCleanup();

    /**
     * Builds the string byte by byte. The first byte is valueSeed*2+97, and each next byte adds
     * table[index]-1, with index walking forward from 107-indexSeed. The length is 50-lengthSeed,
     * and each byte becomes one character via the high-byte-zero String constructor.
     */
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        int value = valueSeed * 2 + 97;
        int length = 50 - lengthSeed;
        int pos = 0;
        byte[] table = nameBytes;
        int index = 107 - indexSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + value - 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + table[index] - 1;
            index++;
        }
    }

    private static final byte[] nameBytes = new byte[]{
            25, -48, 41, -15, 4, -10, -56, 52, 16, -14, 3, 6, -2, -54, 59, -6, 18, -4, 3,
            0, 12, -74, 52, 23, -2, -69, 55, -2, 20, -18, 20, -1, -16, 14, 6, -12, 0, 14, -67, 74, -13, 6, -9, 12, 9,
            -3, -68, 42, 19, 6, -41, 17, -8, 4, -10, -56, 52, 16, -14, 3, 6, -2, -54, 59, -6, 18, -4, 3, 0, 12, -74, 52,
            23, -2, -69, 55, -2, 20, -18, 20, -1, -16, 14, 6, -12, 0, 14, -67, 63, -2, 6, 8, 4, -73, 31, 30, 6, 8, 4,
            -51, 17, -8, 23, -2, -69, 7, 18, -6, -4, -5, 13, -10, 2
    };
    private static int nameSeed = 182;
}
