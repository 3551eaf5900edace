/*
 * Hands out a KMSApplication through the ApplicationSource interface, typed as a plain Android
 * Application.
 */
package app.core;

import android.app.Application;

import com.evvania.kmsshared.KMSApplication;

/** Provides a {@link KMSApplication} instance. */
public class ApplicationProvider implements ApplicationSource {

    private final KMSApplication application;

    public ApplicationProvider(KMSApplication application) {
        this.application = application;
    }

    @Override
    public Application getApplication() {
        return application;
    }
}
