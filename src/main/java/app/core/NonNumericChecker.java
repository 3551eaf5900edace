/*
 * Returns 1 when the event's number has any character that is not a digit, apart from a '+' in
 * first place, and 0 otherwise. "+123" gives 0, while "12+3" and "12-3" give 1.
 */
package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

public class NonNumericChecker {

	public int checkNonNumeric( CellPhoneEvent cellEvent ) {
		
		boolean non_numeric = false;
		for (int i = 0; i < cellEvent.mPhoneNumber.length(); i ++) {
			char c = cellEvent.mPhoneNumber.charAt(i);
			if (!((i == 0) && (c == '+')) && !Character.isDigit(c)) {
				non_numeric = true;
				break;
			}
		}

		if (non_numeric) {
			return 1;
		} else {
			return 0;
		}
	}
	
}
