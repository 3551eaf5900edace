/*
 * Holds a name, region, company and city as strings. toString maps each value under a key rebuilt
 * from DATA by decode and passes the map to the inherited stringify. mergeFrom writes each field
 * that is neither null nor empty into the target, leaving the target's other fields as they were.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class Profile extends Module<Profile> {
  private String city;

  // encoded string data, read by decode
  private static final byte[] DATA = {119, -62, -58, 3, 17, 2, -24, 17, 15, 3, -8, 8,
      1, 17, 2, -37, 39, 7, 3, -17, 13, 2, -5, 15, -39, 29, 17, 2, -32, 21, 14, -6, 17, 2, -37, 29};
  private static int seed = 209;

  private String region;

  private String name;

  private String company;

  // decodes a string from DATA
  private static String decode(int valueSeed, int lengthSeed, int offset) {
      byte[] words = Profile.DATA;
      int length = lengthSeed + 5;
      // Bytes after the first add DATA[index] - 2 to the previous one, and index starts at 31 -
      // offset, so offset picks where in DATA the key begins.
      int value = 97 - valueSeed * 2;
      int pos = -1;
      int index = 31 - offset;
      byte[] out = new byte[length];
      int last = length - 1;
      if (words == null) {
          value = index + last - 2;
      }
      while (true) {
          // pos starts at -1 and is incremented before each write, so the first byte lands at 0
          // and exactly lengthSeed + 5 bytes are produced.
          pos++;
          out[pos] = ((byte) value);
          if (pos == last) {
              return new String(out, 0);
          }
          index++;
          value = value + words[index] - 2;
      }
  }

  @Override
  public String toString() {
    Map<String, Object> fields = new HashMap<String, Object>();
    // DATA[12] - 1 is 0, so every key here starts from the same first byte; for example, -DATA[31]
    // is 6, so the name key has 7 bytes stepped by DATA[26..31].
    fields.put(decode(DATA[12] - 1, DATA[5], -DATA[31]).intern(), name);
    fields.put(decode(DATA[12] - 1, -DATA[22], DATA[25] - 1).intern(), region);

    // With all three arguments 0, the key has 5 bytes, and its steps come from DATA[32..35].
    fields.put(decode(DATA[12] - 1, DATA[12] - 1, DATA[12] - 1).intern(), company);
    fields.put(decode(DATA[12] - 1, (DATA[12] - 1) | 9, 19).intern(), city);
    return stringify(fields);
  }

  /** Get the current city */
  public String getCity() {
    return city;
  }

  /** Set the current city */
  public void setCity(String city) {
    this.city = city;
  }

  /** Get the current region */
  public String getRegion() {
    return region;
  }

  /** Set the current region */
  public void setRegion(String region) {
    this.region = region;
  }

  /** Get the current name */
  public String getName() {
    return name;
  }

  /** Set the current name */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Empty or null values never overwrite the target, so merging a blank profile leaves etc
   * unchanged.
   */
  @Override
  public void mergeFrom(Profile etc) {
    if (!TextUtils.isEmpty(name)) {
      etc.setName(name);
    }
    if (!TextUtils.isEmpty(region)) {
      etc.setRegion(region);
    }
    if (!TextUtils.isEmpty(company)) {
      etc.setCompany(company);
    }
    if (!TextUtils.isEmpty(city)) {
      etc.setCity(city);
    }
  }

  /** Get the current company */
  public String getCompany() {
    return company;
  }

  /** Set the current company */
  public void setCompany(String company) {
    this.company = company;
  }
}
