/*
 * Daemon thread that runs an EventLoop's runMain and then its runCleanup. A caller of start()
 * blocks until runMain ends, whether normally or by exception. The run method holds the thread's
 * own monitor around runMain, so its final notifyAll cannot fire before start() has released that
 * monitor by entering wait().
 */
package app.core;

public class LoopThread extends Thread {

    private final EventLoop owner;

    public LoopThread(final EventLoop owner) {
        // Being a daemon, this thread does not keep the JVM alive once other threads end.
        super(decode(nameBytes[5], nameBytes[23], nameBytes[23]).intern());
        this.setDaemon(true);
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                owner.runMain();
            } finally {
                // Release the thread waiting in start(), even if runMain fails.
                notifyAll();
            }
        }
        // Runs outside the synchronized block, so the thread blocked in start() can proceed while
        // cleanup is still running.
        owner.runCleanup();
    }

    @Override
    public void start() {
        // Holding the monitor across super.start() keeps run() from entering its synchronized
        // block until wait() below releases it.
        synchronized (this) {
            super.start();
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown unchecked; the started thread keeps
                // running.
                throw new RuntimeException(e);
            }
        }
    }

    private static String decode(int indexSeed, int lengthSeed, int valueSeed) {
        int index = indexSeed + 4;
        int value = 65 - valueSeed * 3;
        byte[] table = nameBytes;
        int pos = -1;
        int length = 22 - lengthSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -index - 4;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = value + -table[index] - 4;
        }
    }

    private static final byte[] nameBytes = new byte[]{
            43, -35, -23, -53, -26, -1, 35, -27, -33, -23, 15, 9, -34, 13, -17,
            -9, 9, -3, -17, 26, -24, -14, 9, 0, -7
    };
    private static int nameSeed = 204;

}
