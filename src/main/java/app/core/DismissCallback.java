/*
 * Callback interface that requests a dismissal, given a Callback3 and a boolean flag.
 */
package app.core;

public interface DismissCallback {

	void onRequestDismiss(Callback3 callback, boolean flag);

}
