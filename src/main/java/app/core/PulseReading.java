package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Parcelable reading; ResultCreator5 does both writing and reading.
 */
public final class PulseReading extends PackedInfo implements ParcelableItem {
    public static final Parcelable.Creator<PulseReading> CREATOR = new ResultCreator5();
    private static final byte[] saltBytes = {118, 7, -8, -62};
    private static int sequence = 229;
    final int version;
    private final long timestamp;
    private int pulseRate;
    private final String label;
    private final String note;
    private final int strength;
    private long lastSeen;
    private final List<String> tags;
    private final String anomaly;
    private final long duration;
    private int polarity;
    private final String summary;
    private final float score;
    private final long balance;

    PulseReading(int version, long timestamp, int pulseRate, String label, int strength, List<String> tags, String anomaly, long duration, int polarity, String note, String summary, float score, long balance) {
        this.version = version;
        this.timestamp = timestamp;
        this.pulseRate = pulseRate;
        this.label = label;
        this.note = note;
        this.strength = strength;
        // lastSeen starts at -1, which getStamp returns until something assigns it.
        lastSeen = -1;
        this.tags = tags;
        this.anomaly = anomaly;
        this.duration = duration;
        this.polarity = polarity;
        this.summary = summary;
        this.score = score;
        this.balance = balance;
    }

    public PulseReading(long timestamp, int pulseRate, String label, int strength, List<String> tags, String anomaly, long duration, int polarity, String note, String summary, float score, long balance) {
        // Public constructor that always sets version 1.
        this(1, timestamp, pulseRate, label, strength, tags, anomaly, duration, polarity, note, summary, score, balance);
    }

    // Decodes an encoded string from the byte table.
    private static String decodeString(int start, int count, int shift) {
        // Output length is count * 2 + 1, so count 0 gives a single byte.
        int length = count * 2 + 1;
        int k = 0;
        byte[] salt = saltBytes;
        int index = start + 4;
        int value = shift * 35 + 9;
        byte[] out = new byte[length];
        if (salt == null) value = index + -value;
        while (true) {
            out[k++] = (byte) value;
            index++;
            if (k == length) break;
            value += -salt[index];
        }
        return new String(out, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field layout is owned by ResultCreator5, so changes to fields must go there as well.
        ResultCreator5.writeResult(this, out, flags);
    }

    public String getNote() {
        return note;
    }

    public long getDuration() {
        return duration;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public String getLabel() {
        // Joins the fields with one decoded separator in fixed order; null tags, note or summary
        // become empty text rather than "null".
        return decodeString(-1, 0, 0).intern() + getLabel2() + decodeString(-1, 0, 0).intern() + getStrength() + decodeString(-1, 0, 0).intern() + (getTags() == null ? "" : TextUtils.join(decodeString(-1, 0, 1).intern(), getTags())) + decodeString(-1, 0, 0).intern() + getPolarity() + decodeString(-1, 0, 0).intern() + (getNote() == null ? "" : getNote()) + decodeString(-1, 0, 0).intern() + (getSummary() == null ? "" : getSummary()) + decodeString(-1, 0, 0).intern() + getScore();
    }

    @Override
    public int getCount() {
        // The count reported to PackedInfo is the pulse rate.
        return pulseRate;
    }

    public long getBalance() {
        return balance;
    }

    public int getPolarity() {
        return polarity;
    }

    @Override
    public long getStamp() {
        return lastSeen;
    }

    public int getStrength() {
        return strength;
    }

    public String getAnomaly() {
        return anomaly;
    }

    public float getScore() {
        return score;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public long getId() {
        // The id is the constructor timestamp, not lastSeen.
        return timestamp;
    }

    public String getLabel2() {
        return label;
    }
}
