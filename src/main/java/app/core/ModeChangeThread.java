/*
 * Runs WebFilterManager2.setMode on a new thread, so the caller does not wait for the lock or the
 * filter restart.
 */
package app.core;

import com.evvania.antiphishing.AntiPhishingMode;

class ModeChangeThread extends Thread {
    final WebFilterManager2 manager;
    final AntiPhishingMode mode;

    ModeChangeThread(WebFilterManager2 manager, AntiPhishingMode mode) {
        super();
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        this.manager.setMode(this.mode);
    }
}
