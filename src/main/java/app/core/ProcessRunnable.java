/*
 * Captures a mode, level, StringDecoder and ResultHandler2 at construction, then forwards them
 * unchanged to owner.process on whichever thread runs it.
 */
package app.core;

class ProcessRunnable implements Runnable {
    final ResultHandler2 callback;
    final ProtectionMonitor owner;
    final StringDecoder scanner;
    final int mode;
    final int level;

    ProcessRunnable(ProtectionMonitor owner, int mode, int level, StringDecoder scanner, ResultHandler2 callback) {
        this.owner = owner;
        this.mode = mode;
        this.level = level;
        this.scanner = scanner;
        this.callback = callback;
    }

    public void run() {
        owner.process(mode, level, scanner, callback);
    }
}
