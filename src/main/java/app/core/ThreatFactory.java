/*
 * Contract for building a ThreatDetection from a ThreatRecord together with request type, event
 * tag, threat type, category and scan origin.
 */
package app.core;

import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScanOrigin;

public interface ThreatFactory {
	public ThreatDetection createThreat( final int requestType, final int eventTag, ThreatRecord threat, final ThreatType threatType, final int threatCategory, final ScanOrigin scanOrigin);
}
