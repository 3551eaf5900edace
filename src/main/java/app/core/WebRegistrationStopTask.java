/*
 * A Runnable that marks the given WebRegistrationThread as not running, the counterpart of
 * WebRegistrationStartTask.
 */
package app.core;

import com.dorrarex.kts.antitheft.WebRegistrationThread;

public class WebRegistrationStopTask implements Runnable {
    final WebRegistrationThread thread;

    public WebRegistrationStopTask(WebRegistrationThread thread2) {
        this.thread = thread2;
    }

    @Override
    public void run() {
        this.thread.setRunning(false);
    }
}
