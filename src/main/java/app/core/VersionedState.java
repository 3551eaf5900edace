/*
 * Reads and writes a small version header made of a magic int, a UTF label and an int version.
 * load accepts the header only when the first int matches the magic. Otherwise it sets a built-in
 * label and version 0 after consuming just those 4 bytes, which the caller must rewind. getParams
 * turns the current label into a VersionInfo whose major and minor parts callers compare.
 */
package app.core;

import com.norsavia.shared.iface.ServiceState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionedState implements ServiceState {
  private static final byte[] decodeTable = new byte[] { 42, 110, -49, -50, 5, -4, 0, -10, 10, -3, 1, -9, 3, -6, 5, -6, 4, -3, 1, -6, 2, -9 };
  private static int seed = 238;

  /**
   * 0 marks data without a header; otherwise it holds the value read from the stream.
   */
  private int version;
  /**
   * Set only by load, so getParams needs a prior load; before that the label is null and the split
   * in VersionInfo fails.
   */
  private String label;

  // Builds a string from the packed byte table.
  private static String decodeString(int tableIndex, int vbyte, int start) {
    byte[] table = decodeTable;
    int index = 14 - start * 10;
    int value = tableIndex * 4 + 52;
    int position = 0;
    int length = vbyte * 2 + 9;
    byte[] decodedBytes = new byte[length];
    if (table == null) {
      int previous = index;
      index++;
      value = previous + -length - 1;
    }
    while (true) {
      int current = position;
      position++;
      decodedBytes[current] = (byte) value;
      if (position == length) {
        return new String(decodedBytes, 0);
      }
      byte delta = table[index];
      index++;
      value = value + -delta - 1;
    }
  }
  
  @Override
  public void load(InputStream inputStream) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(inputStream);
    int magic = dataInputStream.readInt();
    if (magic == -1288339907) {
        label = dataInputStream.readUTF();
        version = dataInputStream.readInt();
    } else {
        label = decodeString(decodeTable[6], decodeTable[6], decodeTable[6]).intern();
        version = 0;
    }
  }

  @Override
  public void save(OutputStream outputStream) throws IOException {
    DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

    dataOutputStream.writeInt(-1288339907);

    dataOutputStream.writeUTF(decodeString(decodeTable[6], decodeTable[10], decodeTable[10]).intern());
    // The written version is fixed at 1 regardless of the field, so a reload sees a non-zero
    // version and the reader does not rewind.
    dataOutputStream.writeInt(1);
  }

  public int getVersion() {
    return version;
  }

  public VersionInfo getParams() {
    // Builds a new VersionInfo on every call; nothing is cached.
    return new VersionInfo(label);
  }

  public class VersionInfo {
    private static final byte[] decodeTable = new byte[] { 11, 85, 24, 112, 0 };
    private static int seed = 109;

    private final int minor;
    private final int build;
    private final int patch;
    private final int major;
    private String source;

    // Builds a string from the packed byte table.
    private static String decodeString(int tableIndex, int vbyte, int start) {
      int value = 92 - start * 3;
      int length = 2 - vbyte * 4;
      byte[] table = decodeTable;
      int position = -1;
      int index = tableIndex + 4;
      byte[] decodedBytes = new byte[length];
      int last = length - 1;
      if (table == null) {
        value = index + -last - 46;
      }
      while (true) {
        position++;
        index++;
        decodedBytes[position] = (byte) value;
        if (position == last) {
          return new String(decodedBytes, 0);
        }
        value = value + -table[index] - 46;
      }
    }

    public VersionInfo(String source) {
        this.source = source;
        // String.split treats its argument as a regular expression; the pieces become major,
        // minor, patch and build in that order.
        String[] pieces = source.split(decodeString(decodeTable[4] - 1, decodeTable[4], decodeTable[4]).intern());
        major = parseField(pieces, 0);
        minor = parseField(pieces, 1);
        patch = parseField(pieces, 2);
        build = parseField(pieces, 3);
    }

    private int parseField(String[] versionTokens, int index){
        // Missing pieces count as 0, so a label with two pieces gives patch and build 0; a
        // non-numeric piece makes Integer.parseInt throw NumberFormatException.
        return versionTokens.length > index ? Integer.parseInt(versionTokens[index]) : 0;
    }

    @Override
    public String toString() {
        return source;
    }

    public int getMinor(){
        return minor;
    }

    public int getMajor(){
        return major;
    }
  }
}
