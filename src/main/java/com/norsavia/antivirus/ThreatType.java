package com.norsavia.antivirus;

/**
 * Category of a detected threat.
 */
public enum ThreatType {
	None,
	Malware,
	Riskware,
	Adware,
	TrojanBanker
}
