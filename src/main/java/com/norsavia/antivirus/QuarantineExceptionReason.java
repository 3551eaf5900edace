package com.norsavia.antivirus;

/**
 * Why a quarantine operation failed.
 */
public enum QuarantineExceptionReason {
	Unknown,
	NotEnoughDiskSpace
}
