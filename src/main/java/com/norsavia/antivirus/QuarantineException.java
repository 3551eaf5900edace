package com.norsavia.antivirus;

/**
 * Thrown when a file cannot be put in, restored from or removed from quarantine.
 */
public class QuarantineException extends Exception {

	private final QuarantineExceptionReason mReason;

	public QuarantineException(String message) {
		this(message, QuarantineExceptionReason.Unknown);
	}

	public QuarantineException(String message, QuarantineExceptionReason reason) {
		super(message);
		mReason = reason;
	}

	public QuarantineExceptionReason getReason() {
		return mReason;
	}
}
