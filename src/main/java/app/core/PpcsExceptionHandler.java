package app.core;

import android.os.Looper;

import com.evvania.kmsshared.utils.KisUserException;
import com.evvania.services.ppcs.PpcsConfigurationException;

/**
 * Shows the message of certain exceptions and restarts the app.
 */
public class PpcsExceptionHandler implements CrashFilter {
    /**
     * ToastThread sets this before entering its loop. RestartTask reads it only after sleeping
     * 3500 ms.
     */
    Looper looper;

    /**
     * Handles a {@link PpcsConfigurationException} or {@link KisUserException}, directly or as the cause,
     * by showing its message and restarting the application.
     *
     * @param e The exception to check.
     * @return {@code true} if the exception was handled here, and {@code false} otherwise.
     */
    @Override
    public boolean isIgnored(Throwable e) {
        // Only one level of cause is checked; an exception wrapped deeper is not matched.
        boolean isCaught = e instanceof PpcsConfigurationException || e.getCause() instanceof PpcsConfigurationException;
        boolean isUserCaught = e instanceof KisUserException || e.getCause() instanceof KisUserException;
        if (isCaught || isUserCaught) {
            reportError(e);
            return true;
        } else {
            return false;
        }
    }

    private void reportError(Throwable e) {
        // When a cause exists, its message is shown even if e itself was the match.
        final String message = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
        // This object is shared so RestartTask can wait for the toast thread's loop to end.
        Object waiter = new Object();
        new ToastThread(this, message, waiter).start();
        new Thread(new RestartTask(this, waiter)).start();
    }
}
