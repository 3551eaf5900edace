package app.core;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status of an operation: a status code, an optional message and an optional {@link PendingIntent}.
 */
public final class Controller2 implements Result2, ContentParcelable {
    private static final byte[] encodedBytes = new byte[] { 66, -87, -1, -48, 3, -17, 21, 3, 0, -46, 46, -9, 3, -11, 16, -2, -1, 11, 1, -9, 8, 1 };
    private static int seed = 177;
    /**
     * Shared instances. All fields are final, so these constants keep their code for the life of
     * the process.
     */
    public static final Controller2 SUCCESS = new Controller2(0);
    public static final Controller2 CANCELED = new Controller2(14);
    public static final Controller2 INTERRUPTED = new Controller2(8);
    public static final Controller2 TIMEOUT = new Controller2(15);
    public static final Controller2 FAILED = new Controller2(16);

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * StatusCreator both builds instances here and does the writing in writeToParcel below, so the
     * parcel layout lives in that one class.
     */
    public static final Parcelable.Creator<Controller2> CREATOR = new StatusCreator();

    private final int version;

    private final int statusCode;

    private final String statusMessage;


    private final PendingIntent pendingIntent;

    /**
     * Creates a status with the given code and no message.
     *
     * @param statusCode the status code. See {@link #getStatusCode()}.
     */
    public Controller2(int statusCode) {
        this(statusCode, null);
    }

    /**
     * Creates a status.
     *
     * @param version the version of this implementation of the status.
     * @param statusCode the status code. See {@link #getStatusCode()}.
     * @param statusMessage a message describing the <code>statusCode</code>.
     * @param pendingIntent a {@link PendingIntent} attached to the status (may be null).
     */
    Controller2(int version, int statusCode, String statusMessage,
            PendingIntent pendingIntent) {
        this.version = version;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    /**
     * Creates a status with version 1.
     *
     * @param statusCode the status code. See {@link #getStatusCode()}.
     * @param statusMessage a message describing the <code>statusCode</code>.
     */
    public Controller2(int statusCode, String statusMessage) {
        // Version 1 is the default. equals compares version, so a status built with another
        // version never equals one built here, even with the same code and message.
        this(1, statusCode, statusMessage, null);
    }

    /**
     * Creates a status with version 1.
     *
     * @param statusCode the status code. See {@link #getStatusCode()}.
     * @param statusMessage a message describing the <code>statusCode</code>.
     * @param pendingIntent a {@link PendingIntent} attached to the status (may be null).
     */
    public Controller2(int statusCode, String statusMessage,
            PendingIntent pendingIntent) {
        this(1, statusCode, statusMessage, pendingIntent);
    }

    /**
     * Gets the version of this object.
     */
    int getVersion() {
        return version;
    }

    /**
     * Gets the numeric status code. Zero or less means success.
     */
    public int getStatusCode( ) {
        return statusCode;
    }

    /**
     * Gets the pending intent attached to this status, if any.
     */
    PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Returns true if this status represents a successful operation,
     * false otherwise.
     */
    public boolean isSuccess() {
        // Negative codes count as success too, not only 0.
        return statusCode <= 0;
    }

    @Override
    public Controller2 getDelegate() {
        return this;
    }

    /**
     * Gets the status message.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    private String getStatusText() {
        if (statusMessage != null) {
            return statusMessage;
        }
        // A non-null message always wins. The code is looked up only when there is no message.
        return EncodedStrings2.getStringById(statusCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Controller2)) {
            return false;
        }
        Controller2 other = (Controller2) obj;
        // All four fields take part, including version and the pending intent. hashCode below uses
        // the same four, so equal statuses hash alike.
        return (version == other.version && statusCode == other.statusCode
                && ObjectUtils.equal(statusMessage, other.statusMessage)
                && ObjectUtils.equal(pendingIntent, other.pendingIntent));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(version, statusCode, statusMessage,
                pendingIntent);
    }

    @Override
    public String toString() {
        // Both labels take their seeds from encodedBytes itself. Editing entry 8 changes both
        // labels, and editing entry 18 changes the first.
        String statusText = decodeText(encodedBytes[18], encodedBytes[8], encodedBytes[18]).intern();
        String statusCodeText = decodeText(encodedBytes[8], encodedBytes[8], encodedBytes[8]).intern();
        return ObjectUtils.toStringHelper(this)
                .add(statusText, getStatusText())
                .add(statusCodeText, pendingIntent)
                .toString();
    }

    // Rebuilds a label from the delta-encoded table, starting at a derived index and value.
    private static String decodeText(int indexSeed, int lengthSeed, int valueSeed) {
        // Start position: indexSeed 1 gives 4 and 0 gives 13. A seed of 2 or more goes negative
        // and throws on the first read.
        int currentIndexB = 13 - indexSeed * 9;
        // lengthSeed 0 gives 10 bytes. Reads run from currentIndexB through currentIndexB + length
        // - 2 and must stay inside the 22-entry table.
        int encodedLength = lengthSeed * 2 + 10;
        // First byte before truncation: a valueSeed of 3 gives 117.
        int offset1 = valueSeed + 114;
        byte[] encodedBytes = Controller2.encodedBytes;
        int i = 0;
        byte[] resultBytes = new byte[encodedLength];
        int resultIndex = encodedLength - 1;

        if (encodedBytes == null ) {
            offset1 = resultIndex + currentIndexB++ - 2;
        }

        while (true) {
            resultBytes[i] = (byte) offset1;
            // Returns right after the last write, so no entry is read past the final byte. A high
            // byte of 0 maps each byte to a char from 0 to 255.
            if (i == resultIndex) {
                return new String(resultBytes, 0);
            }
            i++;
            byte delta = encodedBytes[currentIndexB];
            currentIndexB++;
            // The entry is added and 2 subtracted: 117 followed by entry 3 gives 118.
            offset1 = offset1 + delta - 2;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        StatusCreator.writeToParcel(this, parcel, flags);
    }
}
