/*
 * Callback that takes one threat report and returns a boolean outcome.
 */
package app.core;

import com.norsavia.antivirus.ThreatInfo;

interface ThreatReceiver {
    boolean reportThreat(ThreatInfo threatInfo);
}
