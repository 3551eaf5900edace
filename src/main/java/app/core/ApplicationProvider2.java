/*
 * Supplies the Android Application to features through setup, enable and disable.
 */
package app.core;

import android.app.Application;

public interface ApplicationProvider2 {
	Application getApplication();
}
