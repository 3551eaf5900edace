/*
 * A Runnable that marks the given WebRegistrationThread as running. WebRegistrationStopTask clears
 * the same flag.
 */
package app.core;

import com.dorrarex.kts.antitheft.WebRegistrationThread;

public class WebRegistrationStartTask implements Runnable {
    final WebRegistrationThread thread;

    public WebRegistrationStartTask(WebRegistrationThread thread2) {
        this.thread = thread2;
    }

    @Override
    public void run() {
        this.thread.setRunning(true);
    }
}
