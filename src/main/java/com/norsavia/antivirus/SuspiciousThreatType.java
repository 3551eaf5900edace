package com.norsavia.antivirus;

/**
 * What a suspicious (not yet malicious) object is able to do.
 */
public enum SuspiciousThreatType {
	BankSms,
	ScreenCapture,
	ReceiveSms,
	ReadSms,
	WriteSms,
	SendSms,
	DeviceAdmin,
	CanRootDevice,
	ReceiveSmsSamePort,
	BankCredential
}
