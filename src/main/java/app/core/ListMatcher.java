/*
 * Matches calls and SMS against stored anti-spam rules made of number masks and text masks.
 * evaluateEvent runs matchEvent over list 1, list 2 or both, as the flags select, and ORs each
 * list's match bits into one int. The remaining methods check a number against list 1 directly.
 * Every number comparison goes through matchPhoneNumber, which either compares the mask's last
 * seven symbols or, when the mask has '*' or '?', runs a wildcard match.
 */
package app.core;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ListMatcher implements BlockRuleChecker {

	/**
	 * Bit 1 enables list 1 and bit 2 enables list 2; CellEventBlocker passes its spam filter mode
	 * here.
	 */
	private int flags;
	
	public ListMatcher(int flags) {
		this.flags = flags;
	}
	
	/**
	 * ORs the caller's mask bits for every matching rule in listType, so one event can carry
	 * number, text and number-plus-text bits at once. A rule with both number and text fields
	 * yields only mask_number_text, and only when both of them match.
	 */
	private int matchEvent(CellPhoneEvent event, int listType, int mask_single_number, int mask_single_text, int mask_number_text) {
		int evaluate_result = 0;
		final AntiSpamStorage storage = AntiSpamStorage.instance();
		Enumeration<AntiSpamItem> items = storage.getIterator(listType);
		while (items.hasMoreElements()) {
			AntiSpamItem item = items.nextElement();
			
			// event types: 1 - calls, 2 - SMS; valid fields: 1 - number mask, 2 - text mask
			if (((item.mCellEventTypes & 2) != 0) && (event instanceof SMSEvent)) {
				SMSEvent smsEvent = (SMSEvent) event;
				int match_result = 0;
				
				if (((item.mCellValidFields & 1) != 0) && ((item.mCellValidFields & 2) != 0)) {
					// Text masks match as case-insensitive substrings of the SMS body; for
					// example, mask "WIN" matches "you win a prize".
					if (matchPhoneNumber(item.mPhoneNumberMask, smsEvent.mPhoneNumber) && 
							(smsEvent.mSMSBody.toLowerCase().indexOf(item.mTextMask.toLowerCase()) >= 0)) {
						match_result |= mask_number_text;
					}
				} else if (((item.mCellValidFields & 1) != 0) && ((item.mCellValidFields & 2) == 0)) {
					if (matchPhoneNumber(item.mPhoneNumberMask, smsEvent.mPhoneNumber)) {
						match_result |= mask_single_number;
					}
				} else if (((item.mCellValidFields & 2) != 0) && ((item.mCellValidFields & 1) == 0)) {
					if ((smsEvent.mSMSBody.toLowerCase().indexOf(item.mTextMask.toLowerCase()) >= 0)) {
						match_result |= mask_single_text;
					}
				}
				
				evaluate_result |= match_result;
				
			} else if (((item.mCellEventTypes & 1) != 0) && (event instanceof VoiceEvent)) {
				VoiceEvent voiceEvent = (VoiceEvent) event;
				// Calls carry no text, so voice rules count only their number mask, and only under
				// mask_single_number.
				if (((item.mCellValidFields & 1) != 0) && 
						(matchPhoneNumber(item.mPhoneNumberMask, voiceEvent.mPhoneNumber))) {
					evaluate_result |= mask_single_number;
				}
			}
		}
		
		return evaluate_result;
	}
	
	
	
	/**
	 * Process incoming cellular event against the enabled lists
	 * @return 0 - no match, else bits of the matched list rules
	 */
	public int evaluateEvent( CellPhoneEvent event ) {
		// Example: with flags 3, an SMS whose number hits a list-1 number rule and whose body hits
		// a list-2 text rule gives 1 | 16 = 17.
		int res = 0;
		
		if ((flags & 1) != 0) {
			res |= matchEvent(event, 1, 
					1, 
					2, 
					4);
		}
		
		if ((flags & 2) != 0) {
			res |= matchEvent(event, 2, 
				8, 
				16, 
				32);
		}

		return res;
	}
	
	/**
	 * Matches phoneNumber against phoneNumberMask, which may use wildcards such as:
	 * * - means any symbols
	 * ? - means any 1 symbol
	 * 
	 * phoneNumber does not have to be here in a real phone format,
	 * this can be short number, letter sequence or any other.
	 * Without wildcards only the last seven symbols of the mask are compared.
	 * 
	 * @return true if the number matches the mask
	 */
	private boolean matchPhoneNumber( String phoneNumberMask, String phoneNumber) {
		if (phoneNumberMask == null || phoneNumber == null) {
			return false;
		}
		
		if (!containsWildcard(phoneNumberMask)) {
			// no wildcards found
			int maskLength = phoneNumberMask.length();
			if (maskLength >= 7) {
				// Example: mask "+15551234567" keeps "1234567", so both "5551234567" and
				// "0015551234567" match. A shorter mask such as "911" must equal the number
				// exactly.
				return phoneNumber.endsWith(phoneNumberMask.substring(maskLength - 7));
			} else {
				return phoneNumber.equals(phoneNumberMask);
			}
		} else {
			// tray2 marks mask positions reached before the current symbol, tray1 those reached after it
			phoneNumber = phoneNumber + ((char) 0);
			// Both strings get a trailing char 0, so the final mask position is reached only after
			// the whole number is consumed. Because of it, the number is never empty and the loop
			// below runs at least once.
			phoneNumberMask = phoneNumberMask + ((char) 0);
			int phoneNumberMaskLength = phoneNumberMask.length();
			// Index i set means the first i mask symbols have matched so far.
			boolean[] tray1 = new boolean[phoneNumberMaskLength + 1];
			boolean[] tray2 = new boolean[phoneNumberMaskLength + 1];
			tray2[0] = true;
			
			for (int t = 0; t < (phoneNumber.length()); t ++) {
				char character = phoneNumber.charAt(t);
				// A fresh set for each symbol drops every position that cannot consume that
				// symbol.
				tray1 = new boolean[phoneNumberMaskLength + 1];
				for (int i = 0; i < (phoneNumberMaskLength); i ++) {
					char c = phoneNumberMask.charAt(i);
					
					if (tray2[i]) {
						if (c == '*') {
							// A '*' can match nothing: the next position joins the current set and
							// is handled later in this same pass, so runs of stars chain together.
							tray2[i + 1] = true;
						}
					}
					if (tray2[i]) {
						if (c == character) {
							tray1[i + 1] = true;
						}
					}
					if (tray2[i]) {
						if (c == '?') {
							tray1[i + 1] = true;
						}
					}
					
					if (tray2[i]) {
						if (c == '*') {
							// A '*' can also absorb the symbol and stay where it is, or absorb it
							// and move on.
							tray1[i] = true;
						}
					}
					if (tray2[i]) {
						if (c == '*') {
							tray1[i + 1] = true;
						}
					}
				}
				tray2 = tray1;
			}
			
			// Trace for mask "12*" and number "123": after '1' and '2', position 2 is live. '3'
			// keeps the star live. The sentinel then skips the star and matches the mask's own
			// sentinel, setting the last index, so the result is true.
			return tray1[phoneNumberMaskLength];
		}
	}
	
	/**
	 * Checks whether the number matches an item of the first list accepted by ContactsBlocker
	 */
	@Override
	public boolean isBlacklisted(String phoneNumber) {
		final AntiSpamStorage storage = AntiSpamStorage.instance();
		Enumeration<AntiSpamItem> items = storage.getIterator(1);
		while (items.hasMoreElements()) {
			AntiSpamItem item = items.nextElement();
			if (ContactsBlocker.isBlockingItem(item) && (matchPhoneNumber(item.mPhoneNumberMask, phoneNumber))) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean containsWildcard(String number) {
		// A null number counts as having no wildcard.
		if (number != null) {
			return (number.indexOf('?') >= 0) || (number.indexOf('*') >= 0);
		} else {
			return false;
		}
	}

	@Override
	public List<String> getBlacklistNumbers() {
		// Returns the masks of blocking list-1 rules that have no wildcard, in storage order; the
		// list is empty when there are none.
		List<String> res = new ArrayList<String>();
		
		final AntiSpamStorage storage = AntiSpamStorage.instance();
		Enumeration<AntiSpamItem> items = storage.getIterator(1);
		while (items.hasMoreElements()) {
			AntiSpamItem item = items.nextElement();
			if (ContactsBlocker.isBlockingItem(item) && !(containsWildcard(item.mPhoneNumberMask))) {
				res.add(item.mPhoneNumberMask);
			}
		}
		
		return res;
	}

	@Override
	public boolean hasWildcardEntry() {
		// Returns true as soon as one blocking list-1 rule has a mask containing '*' or '?'.
		final AntiSpamStorage storage = AntiSpamStorage.instance();
		Enumeration<AntiSpamItem> items = storage.getIterator(1);
		while (items.hasMoreElements()) {
			AntiSpamItem item = items.nextElement();
			if (ContactsBlocker.isBlockingItem(item) && (containsWildcard(item.mPhoneNumberMask))) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean matchesAnyRule(String phoneNumber) {
		// Unlike isBlacklisted, this checks every list-1 rule without the isBlockingItem filter.
		final AntiSpamStorage storage = AntiSpamStorage.instance();
		Enumeration<AntiSpamItem> items = storage.getIterator(1);
		while (items.hasMoreElements()) {
			AntiSpamItem item = items.nextElement();
			if (matchPhoneNumber(item.mPhoneNumberMask, phoneNumber)) {
				return true;
			}
		}
		
		return false;
	}
}
