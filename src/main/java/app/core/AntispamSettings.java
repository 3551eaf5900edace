/*
 * Declares the antispam settings contract: enabled, tracking and mode values, a reset, the
 * component's start state and the current block-rule checker.
 */
package app.core;

public interface AntispamSettings extends ComponentCallback
{
	void reset();

	void setEnabled(boolean flag);

	boolean isTracking();

	boolean isComponentStarted();

	BlockRuleChecker getStatus();

	int getMode();

	void setMode(int mode);

	void setTracking(boolean flag);

	boolean isSettingEnabled();
}
