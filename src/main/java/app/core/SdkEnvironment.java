/*
 * Keeps one process-wide set of state values in volatile fields, filled from and written back to a
 * ServiceStateStorage. init creates the single instance, and its constructor hands the inner
 * StateSerializer to storage.read; getInstance returns that instance and fails until init has run.
 * The ScanState getters and setters read and write those fields directly, and reset pushes the
 * current values back through storage.write. The stored form is a VersionedState header followed
 * by fields in a fixed order, and later groups are read only when the header's version label is
 * new enough.
 */
package app.core;

import android.util.Log;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Holds state values that are persisted and reloaded through ServiceStateStorage.
 */
public final class SdkEnvironment implements ScanState {

  private static final byte[] decodeTable = new byte[] { 105, -62, -29, 111, 11, -20, 4, 16, -6, -26, -7, -2, 8, 2, 69, -83, 6, 80, -81, 14, 5, -2, 69, -82, 15, -12, -3, 14, 7, -1, 70, -82, 0, 20, -18, 16, 70, -69, -8, -2, 83, -69, -2, -2, 8, 70, -66, -14, 14, 5, -18, 16, 2, 69, -86, 15, -10, 13, 73, -50, 16, -6, 44, -26, -7, -2, 8, 2, 69, -83, 6, 80, -82, 19, -20, 18, 70, -82, 15, -14, 1, 12, -4, 8, -11, -64, -12, 11, 69, -33, 0, -50, 18, -12, 83, -28, 30, -4, 6, -10, 85, -82, 12, -6, -5, 10, 9, 69, -65, -2, 70, -66, 3, -10, 1, 8, 2, 69, -65, -2, 0, -8, -2, 14, 70, -70, 3, -14, 34, -17, -14, 1, 12, -4, 8, -11, 76, 0 };
  private static int seed = 96;

  /**
   * Set once by init and read without locking by getInstance; volatile makes the fully constructed
   * instance visible to other threads.
   */
  private static volatile SdkEnvironment instance;

  private final ServiceStateStorage storage;
  private final StateSerializer serializer = new StateSerializer();
  private final VersionedState versioned;
  /**
   * Stays false until StateSerializer.load has read the header; the constructor checks it to
   * decide whether a read failure is logged.
   */
  private boolean initialized;

  private volatile long lastSync;
  private volatile long createdAt;
  private volatile long deadline;
  private volatile long expiresAt;
  private volatile long offset;
  private volatile String name;
  private volatile String owner;
  private volatile boolean verbose;
  private volatile boolean compact;
  private volatile byte[] payload;
  private volatile String key;
  private volatile String label;
  private volatile boolean locked;
  private volatile long size;
  private volatile long version;
  /**
   * These declared defaults (baseline, startTime, tag, active, mode) stay in place until a load
   * assigns the field, and tag, active and mode are assigned only when the stored version label is
   * new enough.
   */
  private volatile long baseline = -1L;
  private volatile int maxEntries;
  private volatile String tag = "";
  private volatile boolean active = true;
  private volatile long revision;
  private volatile long startTime = -1L;
  private volatile boolean strict;
  private volatile long checksum;
  private volatile long tickCount;
  private volatile short mode = -1;
  private volatile boolean enabled;
  private volatile int retryCount;
  private volatile int batchSize;
  private volatile int threshold;
  private volatile int level;

  // Builds a string from the packed byte table.
  private static String decodeString(int tableIndex, int vbyte, int start) {
    int length = 55 - start;
    int position = 0;
    int index = vbyte + 4;
    int value = 105 - tableIndex;
    byte[] table = decodeTable;
    byte[] decodedBytes = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = last + -index++ + 1;
    }
    while (true) {
      decodedBytes[position] = (byte) value;
      if (position == last) {
        return new String(decodedBytes, 0).intern();
      }
      position++;
      byte delta = table[index];
      index++;
      // Each byte is the previous one minus the table byte at index plus one, so the arguments fix
      // the starting byte, the table slice and the length, which is 55 minus start.
      value = value + -delta + 1;
    }
  }

  private SdkEnvironment(ServiceStateStorage storage) {
    this.storage = storage;
    this.versioned = new VersionedState();
    this.initialized = false;
    // A failing read is not rethrown, so construction still succeeds and the fields keep their
    // defaults or whatever was loaded before the failure.
    try {
      this.storage.read(serializer);
    } catch (IOException e) {
      // initialized becomes true only once load has parsed the header, so only failures after that
      // point are logged; earlier failures pass silently.
      if (this.initialized) {
        Log.e(decodeString(decodeTable[96], decodeTable[32], decodeTable[32] | 0x31), decodeString(decodeTable[128] + 1, decodeTable[20], decodeTable[32]) + this.versioned.getParams() + decodeString(decodeTable[58], -decodeTable[18], 42) + this.versioned.getVersion());
        e.printStackTrace();
      }
    }
  }

  public static SdkEnvironment getInstance() {
    SdkEnvironment localInstance = instance;
    if (localInstance == null) {
      // Fails until init has been called.
      throw new IllegalStateException(decodeString(decodeTable[32], decodeTable[32] | 0x5d, decodeTable[57]));
    }
    return localInstance;
  }

  public static void init(ServiceStateStorage stateStorage) {
    // Double-checked locking: the outer check skips the lock once the instance exists, and the
    // inner check stops two racing callers from both constructing it. Calls after the first ignore
    // their storage argument.
    if (instance == null) {
        synchronized (SdkEnvironment.class) {
          if (instance == null) {
              instance = new SdkEnvironment(stateStorage);
          }
        }
    }
  }

  @Override
  public String getAddress() {
    return key;
  }

  @Override
  public void setTimestamp(long value) {
    expiresAt = value;
  }

  @Override
  public void setRead(boolean value) {
    verbose = value;
  }

  @Override
  public void setMode(int value) {
    // Interface names and fields pair differently: setMode and getType share batchSize, and
    // setStatus and getPriority share retryCount.
    batchSize = value;
  }

  @Override
  public int getType() {
    return batchSize;
  }

  @Override
  public void setStatus(int value) {
    retryCount = value;
  }

  @Override
  public int getPriority() {
    return retryCount;
  }

  @Override
  public void setDate(long duration) {
    revision = duration;
  }

  @Override
  public long getId() {
    return lastSync;
  }

  @Override
  public boolean isBlocked() {
    return active;
  }

  @Override
  public long getSize() {
    return tickCount;
  }

  @Override
  public void setCount(int value) {
    level = value;
  }

  public int getCount() {
    return level;
  }

  @Override
  public void setDuration(long duration) {
    // setDuration and getSize share tickCount, which save also writes out.
    tickCount = duration;
  }

  @Override
  public String getName() {
    return tag;
  }

  @Override
  public void setDelay(long checksum) {
    // setDelay stores into offset, which getTimeout returns; getOffset instead returns deadline,
    // which setThreadId sets.
    offset = checksum;
  }

  @Override
  public short getFlags() {
    return mode;
  }

  @Override
  public long getOffset() {
    return deadline;
  }

  @Override
  public boolean isLarge() {
    return strict;
  }

  @Override
  public void setNotify(boolean value) {
    strict = value;
  }

  @Override
  public long getLimit() {
    return revision;
  }

  @Override
  public long getValue() {
    return checksum;
  }

  @Override
  public void setLevel(int value) {
    threshold = value;
  }

  @Override
  public int getCode() {
    return threshold;
  }

  @Override
  public void setValueLong(long value) {
    checksum = value;
  }

  @Override
  public void setTitle(String value) {
    key = value;
  }

  @Override
  public void setFlagsShort(short value) {
    // Values above 255 are stored as 0 and others as given: 300 becomes 0, 200 stays 200, and
    // negative values such as the default -1 pass unchanged.
    mode = value > 255 ? 0 : value;
  }

  @Override
  public void setVisible(boolean value) {
    locked = value;
  }

  @Override
  public byte[] getData() {
    return payload;
  }

  @Override
  public void setData(byte[] value) {
    // Keeps the caller's array reference itself, so save writes whatever that array holds at the
    // time reset runs.
    payload = value;
  }

  @Override
  public long getTimeout() {
    return offset;
  }

  @Override
  public void setExtra(long value) {
    lastSync = value;
  }

  @Override
  public void setSenderId(long value) {
    size = value;
  }

  @Override
  public boolean isExpired() {
    return verbose;
  }

  @Override
  public long getRevision() {
    return version;
  }

  public String getProductName() {
    return name;
  }

  public String getProductVersion() {
    return owner;
  }

  public long getProductType() {
    return startTime;
  }

  public String getSender() {
    return label;
  }

  @Override
  public boolean isActive() {
    return locked;
  }

  @Override
  public long getCreatedAt() {
    return size;
  }

  @Override
  public long getTimestamp() {
    return expiresAt;
  }

  @Override
  public void setThreadId(long threadId) {
    deadline = threadId;
  }

  @Override
  public void setBody(String list) {
    // Null is accepted here, but save writes it as an empty string, so after a reload getName
    // returns an empty string rather than null.
    tag = list;
  }

  @Override
  public void setEnabled(boolean value) {
    active = value;
  }

  @Override
  public synchronized void reset() {
    try {
      storage.write(serializer);
    } catch (IOException e) {
      String logTag = decodeString(decodeTable[96], decodeTable[32], decodeTable[32] | 0x31);
      int messageStart = decodeTable[128] + 1;
      int messageArg = messageStart | 0x18;
      Log.e(logTag, decodeString(messageStart, messageArg, messageArg & 0xe0));
      e.printStackTrace();
    }
  }

  /**
   * An inner class that reads and writes the enclosing SdkEnvironment's fields directly, bridging
   * them to the byte stream.
   */
  final class StateSerializer implements ServiceState {
    private static final byte[] decodeTable = new byte[] { 35, 68, 127, -5, 30, 2, -69, 69, 8, 2, -6, -13, 18, 28, 18, -20, -66, 66, 11, 2, -1, 2, -6, 3, -16, -2 };
    private static int seed = 236;

    private StateSerializer() {}

    // Builds a string from the packed byte table.
    private static String decodeString(int tableIndex, int vbyte, int start) {
      byte[] table = decodeTable;
      int value = vbyte * 2 + 66;
      int length = tableIndex * 4 + 10;
      int position = 0;
      int index = 12 - start * 9;
      byte[] decodedBytes = new byte[length];
      int last = length - 1;
      if (table == null) {
        value = index + last + 1;
      }
      while (true) {
        decodedBytes[position] = (byte) value;
        index++;
        if (position == last) {
          return new String(decodedBytes, 0);
        }
        byte delta = table[index];
        position++;
        value = value + delta + 1;
      }
    }

    /**
     * Payload block format: marker byte 42, an int length, then, only when the length is positive,
     * an int Arrays.hashCode of the bytes followed by the bytes. A null or empty payload is
     * written as the marker plus length 0.
     */
    private void writePayload(DataOutputStream dataOutputStream, byte[] payload) throws IOException {
      int length;
      dataOutputStream.writeByte(42);
      if (null == payload) {
          length = 0;
      } else {
          length = payload.length;
      }

      dataOutputStream.writeInt(length);
      if (length > 0) {
        dataOutputStream.writeInt(Arrays.hashCode(payload));
        dataOutputStream.write(SdkEnvironment.this.payload, 0, length);
      }
    }


    /**
     * Reverses writePayload. A wrong marker or a hash mismatch raises IOException, and a length of
     * zero or less returns null without reading further, so an empty array that was saved comes
     * back as null.
     */
    private byte[] readPayload(DataInputStream dataInputStream) throws IOException {
      byte magic = dataInputStream.readByte();
      if (magic != 42) {
          throw new IOException(decodeString(-decodeTable[20], -decodeTable[20], -decodeTable[20] - 1).intern());
      }
      int length = dataInputStream.readInt();
      byte[] payload = null;
      if (length > 0) {
        int hash = dataInputStream.readInt();
        // Catching Throwable turns both a short stream and an allocation failure for a very large
        // length into an IOException.
        try {
            payload = new byte[length];
            dataInputStream.readFully(payload, 0, length);
        } catch (Throwable t) {
            throw new IOException(decodeString(decodeTable[20] + 1, decodeTable[20] + 1, -decodeTable[20]).intern(), t);
        }

        if (Arrays.hashCode(payload) != hash) {
            throw new IOException(decodeString(-decodeTable[20], -decodeTable[20], -decodeTable[20] - 1).intern());
        }
      }

      return payload;
    }

    /** {@inheritDoc} */
    @Override
    public void load(InputStream inputStream) throws IOException {
      BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
      // The mark lets the 4 bytes that VersionedState.load reads as its magic be given back when
      // the data has no header; 200 is the read-ahead the mark allows before reset stops working.
      bufferedInputStream.mark(200);
      versioned.load(bufferedInputStream);
      // Data without a version header is read from the start again.
      if (versioned.getVersion() == 0) {
          bufferedInputStream.reset();
      }

      // Set after the header is consumed, so the constructor logs only failures in the field reads
      // below.
      initialized = true;

      DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);

      // Fields are read in exactly the order save writes them; changing either side without the
      // other shifts every later field.
      enabled = dataInputStream.readBoolean();
      version = dataInputStream.readLong();
      createdAt = dataInputStream.readLong();
      baseline = dataInputStream.readLong();
      startTime = dataInputStream.readLong();
      name = dataInputStream.readUTF();
      owner = dataInputStream.readUTF();
      checksum = dataInputStream.readLong();

      // Later fields exist only in data written by newer versions.
      VersionedState.VersionInfo versionInfo = versioned.getParams();
      // Each group is read only if the label's major part is at least 4 and its minor part reaches
      // that group's step. For example, major 4 and minor 6 reads this group, the key group and
      // the threshold group, then stops before active, which keeps its default true.
      if (versionInfo.getMajor() >= 4 && versionInfo.getMinor() >= 4) {
        tickCount = dataInputStream.readLong();
        compact = dataInputStream.readBoolean();
        payload = readPayload(dataInputStream);
      }

      if (versionInfo.getMajor() >= 4 && versionInfo.getMinor() >= 5) {
        key = dataInputStream.readUTF();
        label = dataInputStream.readUTF();
        locked = dataInputStream.readBoolean();
        expiresAt = dataInputStream.readLong();
        size = dataInputStream.readLong();
        lastSync = dataInputStream.readLong();
        tag = dataInputStream.readUTF();
      }

      if (versionInfo.getMajor() >= 4 && versionInfo.getMinor() >= 6) {
        threshold = dataInputStream.readInt();
        level = dataInputStream.readInt();
        revision = dataInputStream.readLong();
      }

      if (versionInfo.getMajor() >= 4 && versionInfo.getMinor() >= 7) {
        active = dataInputStream.readBoolean();
      }

      if (versionInfo.getMajor() >= 4 && versionInfo.getMinor() >= 8) {
        strict = dataInputStream.readBoolean();
        offset = dataInputStream.readLong();
        maxEntries = dataInputStream.readInt();
        deadline = dataInputStream.readLong();
        batchSize = dataInputStream.readInt();
      }

      if (versionInfo.getMajor() >= 4 && versionInfo.getMinor() >= 9) {
        mode = dataInputStream.readShort();
        retryCount = dataInputStream.readInt();
        verbose = dataInputStream.readBoolean();
      }
    }

    /** {@inheritDoc} */
    @Override
    public void save(OutputStream outputStream) throws IOException {
      // Always writes every group after the header, in load's order; null strings become empty
      // strings because writeUTF rejects null.
      versioned.save(outputStream);

      DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

      dataOutputStream.writeBoolean(enabled);
      dataOutputStream.writeLong(version);
      dataOutputStream.writeLong(createdAt);
      dataOutputStream.writeLong(baseline);
      dataOutputStream.writeLong(startTime);
      dataOutputStream.writeUTF(name == null ? "" : name);
      dataOutputStream.writeUTF(owner == null ? "" : owner);
      dataOutputStream.writeLong(checksum);
      dataOutputStream.writeLong(tickCount);
      dataOutputStream.writeBoolean(compact);
      writePayload(dataOutputStream, payload);
      dataOutputStream.writeUTF(key == null ? "" : key);
      dataOutputStream.writeUTF(label == null ? "" : label);
      dataOutputStream.writeBoolean(locked);
      dataOutputStream.writeLong(expiresAt);
      dataOutputStream.writeLong(size);
      dataOutputStream.writeLong(lastSync);
      dataOutputStream.writeUTF(tag == null ? "" : tag);
      dataOutputStream.writeInt(threshold);
      dataOutputStream.writeInt(level);
      dataOutputStream.writeLong(revision);
      dataOutputStream.writeBoolean(active);
      dataOutputStream.writeBoolean(strict);
      dataOutputStream.writeLong(offset);
      dataOutputStream.writeInt(maxEntries);
      dataOutputStream.writeLong(deadline);
      dataOutputStream.writeInt(batchSize);
      dataOutputStream.writeShort(mode);
      dataOutputStream.writeInt(retryCount);
      dataOutputStream.writeBoolean(verbose);
    }
  }
}
