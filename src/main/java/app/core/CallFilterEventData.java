/*
 * Plain holder of the number and text handed to a CustomFilter. The number is marked private when
 * it equals a fixed string built from the table.
 */
package app.core;

import com.norsavia.antispam.CallFilterEvent;

class CallFilterEventData implements CallFilterEvent {

  private String body;

  private String number;

  private boolean privateFlag;

  @Override
  public String getBody() {
    return body;
  }

  @Override
  public String getNumber() {
    return number;
  }

  @Override
  public boolean isPrivate() {
    return privateFlag;
  }

  public void setNumber(String value) {
    byte b = encodedTable[4];
    // When the value equals the string built from the table, number is cleared to null and the
    // private flag is set, so filters see a private caller instead of a number; any other value is
    // stored as given.
    if (decodeString(b, b, b).intern().equals(value)) {
      number = null;
      privateFlag = true;
    } else {
      number = value;
      privateFlag = false;
    }
  }

  public void setBody(String value) {
    body = value;
  }

  private static int decodeKey = 76;
  private static final byte[] encodedTable = { 8, -75, -68, -79, 0 };

  // Decodes a string stored in the encoded table.
  private static String decodeString(int len, int ofs1, int ofs2) {
    byte[] e = encodedTable;
    int len1 = (2 + len * 2);
    int p = (4 - ofs1 * 3);
    int c = (45 + ofs2 * 2);
    int i = -1;
    byte[] b = new byte[len1];
    int end = len1 - 1;
    if (e == null) {
      c = end + -c + 5;
      p++;
    }
    // Each following byte is the previous one minus the next table entry plus 5, until len1 bytes
    // are written.
    while (true) {
      b[++i] = (byte) c;
      if (i == end) {
        break;
      }
      c = c + -e[p++] + 5;
    }
    return new String(b, 0);
  }

}
