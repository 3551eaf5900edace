package app.core;

import android.app.Application;

/** Hands out the running application. */
public interface ApplicationSource {
    Application getApplication();
}
