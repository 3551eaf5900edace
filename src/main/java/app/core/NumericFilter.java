/*
 * Returns 1 when the address contains any non-digit character other than a leading '+', and 0
 * otherwise.
 */
package app.core;

class NumericFilter {

  public int checkNumeric(MonitorEvent evt) {
    int flag = 0;

    for (int i = 0; i < evt.address.length(); i++) {
      char c = evt.address.charAt(i);
      // '+' is allowed only at index 0: "+123" gives 0, "1+2" and "12a" give 1, and an empty
      // address gives 0.
      if (((i != 0) || (c != '+')) && !Character.isDigit(c)) {
        flag = 1;
        break;
      }
    }

    return flag;
  }
}
