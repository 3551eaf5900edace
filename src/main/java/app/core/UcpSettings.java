/*
 * Contract for checking whether settings are synced or active, and for committing them.
 */
package app.core;

public interface UcpSettings {
	boolean isSynced();
	boolean isActive();
	void commit();
}
