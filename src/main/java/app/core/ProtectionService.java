/*
 * Contract for a scan service: initialize wires in all collaborators, startScan, stopScan and
 * restartScan drive scanning, reset tears everything down, and the getters expose results and
 * timing.
 */
package app.core;

import android.content.Context;

import java.util.Date;
import java.util.List;

public interface ProtectionService {

    List<IpmMessage2> getScanResults();

    Date getLastScanTime();
    
    void initialize(final Context context, final StatsSink statsSink, final ProgressListener progressListener, final int scanId, final int schedulerId, final Validator validator, final SettingsHolder settingsHolder, final RequestProvider requestProvider, final SessionOpener sessionOpener, final Registry registry, final ResultCallback resultCallback);

    void reset();

    void restartScan();

    void startScan();

    void stopScan();

    void submitRequest(final LicenseState2 state);
}
