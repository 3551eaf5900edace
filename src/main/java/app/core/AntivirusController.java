/*
 * Interface for controlling and querying an antivirus monitor: its mode, scan state, database
 * state, running and enabled flags, event bus callback and settings provider.
 */
package app.core;

import com.evvania.antivirus.MonitorMode;

public interface AntivirusController extends ComponentCallback {
    MonitorMode getMode();

    ScanStatus getState();

    BasesUpdateStatus getDatabaseState();

    boolean isProtected();

    void refresh();

    MonitorOwner getSettingsPolicy();

    boolean setEnabled(boolean enabled);

    void setState(int state);

    void setDatabaseEnabled(boolean enabled);

    void setMode(MonitorMode monitorMode);

    void setCallback(EventBus eventBus);

    boolean setRunning(boolean running);

    ListenerRegistry2 getSettingsProvider();

    void setSettingsProvider(ListenerRegistry2 listenerRegistry2);

    void stopMonitor();

    boolean isRunning();
}
