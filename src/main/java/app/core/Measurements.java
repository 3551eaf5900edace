/*
 * Holds a label and five int dimensions for an item. toString builds a map whose keys are strings
 * rebuilt from DATA by decode and hands it to the inherited stringify. mergeFrom copies only the
 * set values of this object into the given target, where set means non-zero for the ints and not
 * null or empty for the label. The int fields are public as well as having setters, so they can be
 * read or written directly.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class Measurements extends Module<Measurements> {

    // encoded string data, read by decode
    private static final byte[] DATA = {3, 120, 103, 73, 13, 4, -18, 7, 1, -3, -2, 29, -18, 5,
      -16, 12, 16, -15, 13, 0, -9, 23, -18, 5, -16, 12, 13, 4, -18, 7, 1, -3, -2, 44, -29, -4, 2, -1, -12, 16,
      -15, 13, 0, -9, 38, -29, -4, 2, -1, -12, 11, -13, 7, -14, 20, -6, 2, 16, -15, 13, 0, -9, 43, -44, 3, -3, -3,
      -1};
  /**
   * In this class seed only feeds the label key in toString, so changing it changes that key.
   */
  private static int seed = 235;
// decodes a string from DATA
private static String decode(int valueSeed, int offset, int lengthSeed) {
    int index = offset + 4;
    // Each later byte is the previous one minus DATA[index], starting from DATA[offset + 5], and
    // there are lengthSeed + 8 bytes in all.
    int value = 118 - valueSeed;
    byte[] words = DATA;
    int length = lengthSeed + 8;
    int pos = 0;
    byte[] out = new byte[length];
    int last = length - 1;
    if (words == null) {
        value += -last;
		index++;
    }
    do {
        out[pos] = (byte) value;
        // The check uses pos before it is incremented, so exactly length bytes are written before
        // the return.
        if (pos++ == last) {
            return new String(out, 0).intern();
        }
        value += -words[index];
		index++;
    } while (true);
}
  private String label;

  public int width;

  public int height;

  public int depth;

  public int weight;

  public int quantity;

  @Override
  public String toString() {
    Map<String, Object> fields = new HashMap<String, Object>();
    // With seed 235, 235 & 0x1e is 10 and 10 | 36 is 46, and DATA[19] is 0, so the label key is 8
    // characters read from DATA[51] onward.
    int i = seed & 0x1e;
    fields.put(decode(i, i | 36, DATA[19]).intern(), label);
    fields.put(decode(DATA[0], 53, DATA[5]).intern(), weight);
    fields.put(decode(DATA[0], DATA[15], DATA[0]).intern(), height);
    fields.put(decode(DATA[0], DATA[0] | 32, DATA[5]).intern(), quantity);
    fields.put(decode(DATA[19], DATA[19], DATA[13]).intern(), width);
    fields.put(decode(DATA[19], DATA[19] | 22, -DATA[55]).intern(), depth);
    return stringify(fields);
  }

  /**
   * Get the current label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Set the current label.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * A zero int is skipped, so a merge can never set a target dimension back to zero; fields are
   * copied from this object into etc, not the other way round.
   */
  @Override
  public void mergeFrom(Measurements etc) {
    if (weight != 0) {
      etc.setWeight(weight);
    }

    if (height != 0) {
      etc.setHeight(height);
    }

    if (quantity != 0) {
      etc.setQuantity(quantity);
    }

    if (width != 0) {
      etc.setWidth(width);
    }

    if (depth != 0) {
      etc.setDepth(depth);
    }

    if (!TextUtils.isEmpty(label)) {
      etc.setLabel(label);
    }
  }

  /** Get the current width */
  public int getWidth() {
    return width;
  }

  /** Set the current width */
  public void setWidth(int width) {
    this.width = width;
  }

  /** Get the current height */
  public int getHeight() {
    return height;
  }

  /** Set the current height */
  public void setHeight(int height) {
    this.height = height;
  }

  /** Get the current depth */
  public int getDepth() {
    return depth;
  }

  /** Set the current depth */
  public void setDepth(int depth) {
    this.depth = depth;
  }

  /** Get the current weight */
  public int getWeight() {
    return weight;
  }

  /** Set the current weight */
  public void setWeight(int weight) {
    this.weight = weight;
  }

  /** Get the current quantity */
  public int getQuantity() {
    return quantity;
  }

  /** Set the current quantity */
  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }
}
