package app.core;

/**
 * Four-level logging sink; every call takes a tag and a message.
 */
public interface Logger {
	void logDebug(String tag, String message);
	void logInfo(String tag, String message);
	void logWarn(String tag, String message);
	void logError(String tag, String message); 
}
