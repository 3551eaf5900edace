/*
 * Matches a call or SMS event against the stored black-list and white-list rules. match picks
 * which lists to check from the constructor flags. matchList walks one list and ORs a per-list bit
 * for each kind of hit, while matches compares a number mask with an address either by suffix or
 * by wildcard. The result carries the combined bits and one matched rule.
 */
package app.core;

import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;

class FilterMatcher {
  private final int flags;
  private final AntiSpamStorage storage;

  FilterMatcher(int flags, AntiSpamStorage storage) {
    this.flags = flags;
    this.storage = storage;
  }

  /**
   * resultFlags holds the OR of hit bits; matchedItem is the last rule that hit in the list
   * scanned last, or null.
   */
  public class MatchResult {
    public int resultFlags;
    public AntiSpamItem matchedItem;

    public MatchResult(int resultFlags, AntiSpamItem matchedItem) {
      this.resultFlags = resultFlags;
      this.matchedItem = matchedItem;
    }
  }

  // Valid field bit 1 marks a number mask, bit 2 a text mask.
  private MatchResult matchList(MonitorEvent evt, int listType, int matchBareNumberBlack, int matchTextBlack, int matchBothValuesBlack) {
    int resultFlags = 0;
    AntiSpamItem matchedItem = null;
    Iterator<AntiSpamItem> iter = storage.getIterator(listType);

    while (iter.hasNext()) {
      AntiSpamItem item = iter.next();
      int rf = 0;

      // Event-type bit 2 covers SMS and bit 1 covers calls; a rule whose types do not fit the
      // event adds nothing.
      if ((item.mCellEventTypes & 2) != 0 && evt instanceof SmsEvent) {
        SmsEvent sevt = (SmsEvent) evt;

        if (((item.mCellValidFields & 1) != 0) && ((item.mCellValidFields & 2) != 0)) {
          // Check both the number and the text.
          if (matches(item.mPhoneNumberMask, sevt.address) && (sevt.phoneNumber.toLowerCase().indexOf(item.mTextMask.toLowerCase()) >= 0)) {
            rf |= matchBothValuesBlack;
            // A later hit overwrites matchedItem, so the last matching rule in list order is kept.
            matchedItem = item;
          }
        } else if (((item.mCellValidFields & 1) != 0) && ((item.mCellValidFields & 2) == 0)) {
          // Check the number only.
          if (matches(item.mPhoneNumberMask, sevt.address)) {
            rf |= matchBareNumberBlack;
            matchedItem = item;
          }
        } else if (((item.mCellValidFields & 2) != 0) && ((item.mCellValidFields & 1) == 0)) {
          // Check the text only.
          if (sevt.phoneNumber.toLowerCase().indexOf(item.mTextMask.toLowerCase()) >= 0) {
            rf |= matchTextBlack;
            matchedItem = item;
          }
        }

      } else if ((item.mCellEventTypes & 1) != 0 && evt instanceof CallEvent) {
        CallEvent cevt = (CallEvent) evt;
        // Calls have no text, so only the number mask is checked, and a hit always reports the
        // bare-number bit.
        if ((item.mCellValidFields & 1) != 0) {
          // Check the bare number only.
          if (matches(item.mPhoneNumberMask, cevt.address)) {
            rf |= matchBareNumberBlack;
            matchedItem = item;
          }
        }
      }

      // Bits from all rules are ORed together, so one event can report several kinds of hit at
      // once.
      resultFlags |= rf;
    }

    return new MatchResult(resultFlags, matchedItem);
  }

  /**
   * Сопоставляет адрес с маской. Маска без '?' и '*' сравнивается с концом адреса (не более семи последних символов).
   *
   * @param mask    Маска.
   * @param address строка.
   * @return true, если адрес подходит под маску.
   */
  private static boolean matches(String mask, String address) {
    if ((mask != null) && (address != null)) {

      // Example: mask "012345678" has more than 7 characters, so only "2345678" is compared, and
      // address "+9912345678" matches because it ends with it.
      if ((mask.indexOf('?') < 0) && (mask.indexOf('*') < 0)){
        if (mask.length() > 7){
          return (address.endsWith(mask.substring(mask.length() - 7)));
        } else {
          return (address.endsWith(mask));
        }
      }

      // The '\0' appended to both strings gives one extra step after the last real character, so a
      // trailing '*' that matches nothing is resolved before the final row is read.
      address += '\0';
      mask += '\0';
      int tl = mask.length();
      // curr[j] is true when the first j mask characters can match the address characters seen so
      // far.
      boolean[] last = new boolean[tl + 1];
      boolean[] curr = new boolean[tl + 1];

      curr[0] = true;

      for (int i = 0; i < address.length(); i++) {
        char a = address.charAt(i);
        last = curr;
        curr = new boolean[tl + 1];
        for (int j = 0; j < tl; j++) {
          char m = mask.charAt(j);

          if (last[j] && (m == '*')) {
            // Writing into last lets '*' match an empty run, because the forward j loop then reads
            // last[j + 1] as reachable in the same pass.
            last[j + 1] = true;
          }
          if (last[j] && (m == a)) {
            curr[j + 1] = true;
          }
          if (last[j] && (m == '?')) {
            curr[j + 1] = true;
          }

          if (last[j] && (m == '*')) {
            // Keeping curr[j] lets '*' absorb this character and stay open for more.
            curr[j] = true;
          }
          if (last[j] && (m == '*')) {
            curr[j + 1] = true;
          }
        }
      }

      // True only when the whole mask, including its '\0', has consumed the whole address; for
      // example, "1?3" matches "123" but not "1234".
      return curr[tl];
    }

    return false;
  }

  public MatchResult match(MonitorEvent evt) {
    int resultFlags = 0;
    MatchResult result = null;
    if ((flags & 1) != 0) {
      // Flags bit 1 checks the black list, reporting bits 1, 2 and 4 for number, text and
      // number-plus-text hits; bit 2 checks the white list with 8, 16 and 32. For example, an SMS
      // that hits a black number-only rule and a white text rule gives 1 | 16 = 17.
      result = matchList(evt, 1, 1, 2, 4);
      resultFlags |= result.resultFlags;
    }

    if ((flags & 2) != 0) {
      result = matchList(evt, 2, 8, 16, 32);
      resultFlags |= result.resultFlags;
    }

    // If both lists ran, the white list's result object is reused, so its matchedItem is returned
    // even when only the black list hit; with neither flag set, the result is 0 and null.
    if (result != null) {
      result.resultFlags = resultFlags;
    } else {
      result = new MatchResult(0, null);
    }

    return result;
  }
}
