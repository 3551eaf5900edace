package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All ten string fields are null until set; toString and mergeFrom each list every field, so a new
 * field needs adding to both.
 */
public final class Contact extends Module<Contact> {

  private String address;
  private String phone;
  private String company;
  private String city;
  private String email;

  private String country;

  private String postalCode;
  private String state;

  private String street;
  private String name;

  // encoded string data, read by decode
	private static final byte[] DATA = {113, -36, 43, 49, 2, 12, 0, -2, -10, 15, -5, -1, 9, 0, -12, 5,
      -1, 12, 0, -2, 5, 12, 0, -2, -2, 15, 2, 9, -12, 12, 9, -5, 2, 8, 15, -5, 6, -19, 26,
      18, 6, -5, 6, -4, -31, 30, -3, 23, 1, -5, 6, -11};
  private static int seed = 40;

  // decodes a string from DATA
  private static String decode(int offset, int lengthSeed, int valueSeed) {
      int length = lengthSeed + 2;
      byte[] words = DATA;
      int value = valueSeed + 97;
      int pos = 0;
      // The first DATA entry read is DATA[46 - offset]. The output has lengthSeed+2 bytes, so
      // lengthSeed 2 gives 4 bytes from three DATA entries.
      int index = 45 - offset;
      byte[] out = new byte[length];
      int last = length - 1;
      if (words == null) {
          value = index + last - 3;
      }
      do {
          index += 1;
          out[pos] = ((byte) value);
          // Returning on the last slot before advancing pos keeps the read from going one entry
          // past the string.
          if (pos == last)
              return new String(out, 0).intern();
          pos++;
          // Each later byte adds the next DATA entry minus 3; the first byte is valueSeed+97.
          value = value + words[index] - 3;
      } while (true);
  }

  @Override
  public String toString() {
    // HashMap keeps no insertion order and accepts null values, so all ten fields get an entry
    // even when unset.
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put(decode(seed - 2, DATA[4], DATA[5] + 1), name);
    fields.put(decode(seed - 5, -DATA[43], DATA[39]), email);
    fields.put(decode(DATA[9], -DATA[43], DATA[5]), company);
    fields.put(decode(DATA[6], DATA[15], -DATA[8]), address);
    fields.put(decode(21, DATA[15], DATA[4]), state);
    fields.put(decode(DATA[47] - 1, DATA[6], DATA[33]), city);
    fields.put(decode(-DATA[8], DATA[12], DATA[6]), street);
    fields.put(decode(DATA[45], -DATA[46], DATA[36]), phone);
    fields.put(decode(seed + 2, -DATA[46], -DATA[46]), postalCode);
    fields.put(decode(DATA[38], -DATA[46], DATA[6]), country);
    return stringify(fields);
  }

  /** Get the current address */
  public String getAddress() {
    return address;
  }

  /** Set the current address */
  public void setAddress(String address) {
    this.address = address;
  }

  /** Get the current phone */
  public String getPhone() {
    return phone;
  }

  /** Set the current phone */
  public void setPhone(String phone) {
    this.phone = phone;
  }

  /** Get the current city */
  public String getCity() {
    return city;
  }

  /** Set the current city */
  public void setCity(String city) {
    this.city = city;
  }

  /** Get the current email */
  public String getEmail() {
    return email;
  }

  /** Set the current email */
  public void setEmail(String email) {
    this.email = email;
  }

  /** Get the current country */
  public String getCountry() {
    return country;
  }

  /** Set the current country */
  public void setCountry(String country) {
    this.country = country;
  }

  /** Get the current postalCode */
  public String getPostalCode() {
    return postalCode;
  }

  /** Set the current postalCode */
  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  /** Get the current state */
  public String getState() {
    return state;
  }

  /** Set the current state */
  public void setState(String state) {
    this.state = state;
  }

  /** Get the current street */
  public String getStreet() {
    return street;
  }

  /** Set the current street */
  public void setStreet(String street) {
    this.street = street;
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
   * Copies this object's non-empty fields into etc. Null or empty fields here leave etc unchanged,
   * so a merge never clears a field.
   */
  @Override
  public void mergeFrom(Contact etc) {
    if (!TextUtils.isEmpty(name)) {
      etc.setName(name);
    }
    if (!TextUtils.isEmpty(email)) {
      etc.setEmail(email);
    }
    if (!TextUtils.isEmpty(company)) {
      etc.setCompany(company);
    }
    if (!TextUtils.isEmpty(address)) {
      etc.setAddress(address);
    }
    if (!TextUtils.isEmpty(state)) {
      etc.setState(state);
    }
    if (!TextUtils.isEmpty(city)) {
      etc.setCity(city);
    }
    if (!TextUtils.isEmpty(street)) {
      etc.setStreet(street);
    }
    if (!TextUtils.isEmpty(phone)) {
      etc.setPhone(phone);
    }
    if (!TextUtils.isEmpty(postalCode)) {
      etc.setPostalCode(postalCode);
    }
    if (!TextUtils.isEmpty(country)) {
      etc.setCountry(country);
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
