/*
 * Represents a command with a timestamp whose equality and hashing ignore the timestamp and
 * compare phone number and message case-insensitively, so keys differing only in letter case or
 * time match in hash-based collections.
 */
package app.core;

public class IdentityKey extends CommandData {
	public long timeStamp;

	public IdentityKey(int commandId, int retryCount, int timeout, String phoneNumber, String message, long timeStamp) {
		super(commandId, retryCount, timeout, phoneNumber, message);
		this.timeStamp = timeStamp;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}
		if ((other instanceof IdentityKey)) {
			IdentityKey key = (IdentityKey) other;
			// This key's phone number and message must be non-null, or equalsIgnoreCase throws;
			// hashCode lower-cases the same fields to stay consistent.
			return (this.commandId == key.commandId) && (this.phoneNumber.equalsIgnoreCase(key.phoneNumber) && this.message.equalsIgnoreCase(key.message)) && (this.retryCount == key.retryCount) && (this.timeout == key.timeout);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int i = this.commandId;
		int j = 31 * (i * 31 + this.phoneNumber.toLowerCase().hashCode()) + this.message.toLowerCase().hashCode();
		int k = 31 * (j * 31 + this.retryCount) + this.timeout;
		return k;
	}
}
