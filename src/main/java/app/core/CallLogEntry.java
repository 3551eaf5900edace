/*
 * Holds one call log row as copied out by queryCallEntries and written by exportCalls, with a
 * getter and setter per field. Equality and hashing compare every field except id, so two rows
 * with different provider ids but identical content are equal and collapse in a hash set.
 */
package app.core;

public class CallLogEntry {
    /**
     * Stored as read from the provider; exportCalls reacts to value 3.
     */
    private int callType;
    private int duration;
    private int features;
    private long id;
    private long date;
    private long dataUsage;
    private String name;
    private String number;
    /**
     * Set by queryCallEntries to the raw value of the matched number column, not to its normalized
     * form.
     */
    private String normalizedNumber;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCallType() {
        return this.callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getDataUsage() {
        return this.dataUsage;
    }

    public void setDataUsage(long dataUsage) {
        this.dataUsage = dataUsage;
    }

    public int getFeatures() {
        return this.features;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public String getNormalizedNumber() {
        return this.normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    /**
     * Folds number, name, type, date, data usage, features, matched number and duration with the
     * multiply-by-31 scheme; null strings count as 0 and each long is reduced to an int by xoring
     * its high and low halves. id is left out to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        int i = 0;
        int hashCode = ((1 * 31) + (this.number == null ? 0 : this.number.hashCode())) * 31;
        if (this.name != null) {
            i = this.name.hashCode();
        }
        return (((((((((((((hashCode + i) * 31) + this.callType) * 31) + ((int) (this.date ^ (this.date >>> 32)))) * 31) + ((int) (this.dataUsage ^ (this.dataUsage >>> 32)))) * 31) + this.features) * 31) + (this.normalizedNumber == null ? 0 : this.normalizedNumber.hashCode())) * 31) + this.duration);
    }

    /**
     * Compares the same eight fields as hashCode, a null string matching only null; id is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean temp;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal to a CallLogEntry.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CallLogEntry other = (CallLogEntry) obj;
        if (this.number == null) {
            if (other.number != null) {
                return false;
            }
        } else if (!this.number.equals(other.number)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.callType != other.callType) {
            return false;
        }
        if (this.date != other.date) {
            return false;
        }
        if (this.dataUsage != other.dataUsage) {
            return false;
        }
        if (this.features != other.features) {
            return false;
        }
        if (this.normalizedNumber == null) {
            if (other.normalizedNumber != null) {
                return false;
            }
        } else if (!this.normalizedNumber.equals(other.normalizedNumber)) {
            return false;
        }
        if (this.duration == other.duration) {
            temp = true;
        } else {
            temp = false;
        }
        return temp;
    }
}
