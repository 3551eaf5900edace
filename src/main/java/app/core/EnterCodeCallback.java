/*
 * Callback invoked when a code has been entered; EnterCodeListener implements it.
 */
package app.core;

public interface EnterCodeCallback
{
	void onCodeEntered();
}
