/*
 * Callbacks a listener receives for screen on and off, connectivity changes and reset.
 */
package app.core;

public interface ScreenStateListener {
	void onScreenOn();
	void onScreenOff();
	void onConnectivityChanged( boolean isConnected );
	void onReset();
}
