/*
 * Converts each scan result into a high-danger threat record with an undefined verdict type and
 * hands it to the registered receiver. Results are dropped while no receiver is set.
 */
package app.core;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

final class ThreatForwarder implements ResultHandler2 {
    private ThreatReceiver listener;

    public void setListener(ThreatReceiver receiver) {
        // Replaces any earlier receiver; passing null stops forwarding.
        this.listener = receiver;
    }

    @Override
    public void onResult(ScanResult2 result,
                         Visitor visitor) {

        String scanKey = result.getName();
        String filePath = result.getName();


        String objectName = result.getName();
        if (StringUtils.isEmpty(objectName)) {
            objectName = scanKey;
        }


        if (listener != null) {
            ThreatRecord threat = new ThreatRecord(filePath,
                    objectName, scanKey, VerdictType.UndefinedH, VerdictDanger.High, -1);
            // The receiver's boolean return value is ignored here.
            listener.reportThreat(threat);
        }
    }
}
