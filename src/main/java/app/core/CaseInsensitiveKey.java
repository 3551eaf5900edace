/*
 * Command record whose equality ignores case and covers only phoneNumber and message; label and
 * timestamp play no part in equals or hashCode.
 */
package app.core;

public class CaseInsensitiveKey extends CommandData {
    public String label;
    public long timestamp;

    public CaseInsensitiveKey(int id, int type, int state, String number, String text, String label, long timestamp) {
        super(id, type, state, number, text);
        this.timestamp = timestamp;
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof CaseInsensitiveKey) {
            CaseInsensitiveKey caseInsensitiveKey = (CaseInsensitiveKey) obj;
            if (this.phoneNumber.equalsIgnoreCase(caseInsensitiveKey.phoneNumber) && this.message.equalsIgnoreCase(caseInsensitiveKey.message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Both fields are lower-cased before hashing, so keys that are equal under
        // equalsIgnoreCase, such as "ABC" and "abc", get the same hash; both fields must be
        // non-null.
        return (this.phoneNumber.toLowerCase().hashCode() * 31) + this.message.toLowerCase().hashCode();
    }
}
