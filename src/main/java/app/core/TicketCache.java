/*
 * Persists a pair of ticket JSON strings, a status text and a timestamp in a file in the app's
 * private directory, named by decodeString, and restores them on construction. store fills the
 * fields and hands itself to SerializedFiles as the StreamHandler for writing; the constructor
 * does the same for reading. readFrom rebuilds both tickets and adopts them only when they agree,
 * so a mismatched or failed read leaves the fields as they were.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.activation2.KssTicketData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCache
        implements SerializedFiles.StreamHandler {
    /**
     * Read by decodeString to form the cache file name; store and loadFromFile both call
     * decodeString(0, 0, 0), so they name the same file.
     */
    private static final byte[] encodedFileName = new byte[]{114, -104, 119, 7, -3, 2, 16, 2, 23, -62, 62, 5, 27};
    private static int fileSeed = 109;
    private String primaryTicketJson = null;
    private String secondaryTicketJson = null;
    private TextBundle loadedTicket = null;
    private String statusText = null;
    private long timestamp;

    public TicketCache() {
        loadFromFile();
    }

    /**
     * Rejects a null argument or a zero time before touching any field. The fields are set before
     * the write, so they hold the new values even when the returned write result is false;
     * loadedTicket is not updated here.
     */
    public final boolean store(JsonPayload primaryTicketData, JsonPayload secondaryTicketData, String status, long currentTime) {
        if (primaryTicketData == null || secondaryTicketData == null || status == null || currentTime == 0) {
            return false;
        }
        this.primaryTicketJson = primaryTicketData.getName();
        this.secondaryTicketJson = secondaryTicketData.getName();
        this.statusText = status;
        this.timestamp = currentTime;
        // Mode 0 of getDir is Context.MODE_PRIVATE.
        return SerializedFiles.write(new File(KMSApplication.appContext.getDir("", 0), decodeString(0, 0, 0).intern()), this);
    }

    public String getPrimaryTicketJson() {
        return this.primaryTicketJson;
    }

    public String getSecondaryTicketJson() {
        return this.secondaryTicketJson;
    }

    public TextBundle getLoadedTicket() {
        return this.loadedTicket;
    }

    public String getStatusText() {
        return this.statusText;
    }

    private void loadFromFile() {
        SerializedFiles.read(new File(KMSApplication.appContext.getDir("", 0), decodeString(0, 0, 0).intern()), this);
    }

    @Override
    public void writeTo(FileOutputStream fileOutputStream) throws IOException {
        // The write order of primary, secondary, status and the boxed Long timestamp must match
        // the reads in readFrom.
        ObjectOutputStream objectStream = new ObjectOutputStream(fileOutputStream);
        objectStream.writeObject(this.primaryTicketJson);
        objectStream.writeObject(this.secondaryTicketJson);
        objectStream.writeObject(this.statusText);
        objectStream.writeObject(this.timestamp);
        objectStream.close();
        fileOutputStream.close();
    }

    @Override
    public void readFrom(FileInputStream fileInputStream) throws IOException {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(fileInputStream);
            String str = (String) objectInputStream.readObject();
            String str2 = (String) objectInputStream.readObject();
            String str3 = (String) objectInputStream.readObject();
            // The stored time is passed to both KssTicketData constructors but is not assigned to
            // the timestamp field.
            long currentTime = (Long) objectInputStream.readObject();
            KssTicketData primaryTicketData = new KssTicketData(new JSONObject(str), currentTime);
            KssTicketData secondaryTicketData = new KssTicketData(new JSONObject(str2), currentTime);
            TextBundle loadedTicket = new TextBundle(primaryTicketData.toJsonObject(), secondaryTicketData.toJsonObject());
            // All four fields change together, and only when this check passes; from the
            // constructor a failed check leaves them all null.
            if (secondaryTicketData.getValue().matches(loadedTicket.getSource().commentary)) {
                this.loadedTicket = loadedTicket;
                this.primaryTicketJson = str;
                this.secondaryTicketJson = str2;
                this.statusText = str3;
            }
        } catch (StreamCorruptedException streamCorruptedException) {
            streamCorruptedException.printStackTrace();
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ioExceptionClose) {
                ioExceptionClose.printStackTrace();
            }
        }
    }

    // Rebuilds an obfuscated string from the embedded byte table.
    private static String decodeString(int keySeed, int valueSeed, int lengthSeed) {
        // Output length is 10 - 2 * lengthSeed, the first byte is 116 - 3 * valueSeed, and each
        // next byte adds the table entry from index 4 - 2 * keySeed onward, minus 8.
        byte[] encodedData = encodedFileName;
        int keyIndex = 4 - keySeed * 2;
        int byteValue = 116 - valueSeed * 3;
        int length = 10 - lengthSeed * 2;
        int stringIndex = 0;
        byte[] bytes = new byte[length];
        int maxLength = length - 1;

        if (encodedData == null) {
            ++keyIndex;
            byteValue = maxLength + byteValue - 8;
        }

        for (; ; ) {
            bytes[stringIndex] = (byte) byteValue;
            if (stringIndex == maxLength) {
                break;
            }
            int encodedByte = encodedData[keyIndex];
            ++stringIndex;
            ++keyIndex;
            byteValue += encodedByte - 8;
        }

        // Hibyte 0 maps each byte to a char from 0 to 255; the callers intern the result.
        return new String(bytes, 0);
    }
}
