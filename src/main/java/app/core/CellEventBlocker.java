/*
 * Decides whether an incoming call or SMS is blocked under the spam filter mode kept in the
 * tertiary settings: mode 1 checks the black list, 2 the white list and 3 both. matches rebuilds
 * the checkers through refreshFilters before each evaluation and asks them in a fixed priority
 * order. Each event it blocks gets a report, and blocked SMS and type-0 voice events go into
 * recentEvents, which RecentEventsCleaner prunes four seconds later on the main looper. In mode 3,
 * an event that no list decides on is handed to the listener.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.kmsshared.reports.Reports;

import java.util.HashSet;
import java.util.Set;

public class CellEventBlocker implements CellEventFilter {
	
	/**
	 * Receives mode-3 events that no list decided on. It may be null, and then those events get no
	 * further handling here.
	 */
	private BlockedEventListener listener;
	
	/**
	 * Null while the non-numeric setting is off; refreshFilters creates it or drops it.
	 */
	private NonNumericChecker nonNumericChecker;
	/**
	 * Rebuilt on every refreshFilters call with the current mode as its flags, and null when the
	 * mode is 0.
	 */
	private ListMatcher listMatcher;
	/**
	 * Created only when the contact filter setting is on and the mode includes the white list
	 * (mode 2 or 3).
	 */
	private ContactChecker contactChecker;
	
	//events in last 4 sec
	final Set<CellPhoneEvent> recentEvents = new HashSet<CellPhoneEvent>();	
	
	/**
	 * Bound to the main looper, so cleaner runs on the main thread whichever thread posts it; that
	 * is why recentEvents has its own lock.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One cleaner instance is posted again for each newly recorded event, and each run removes
	 * every entry that is at least four seconds old.
	 */
	private Runnable cleaner = new RecentEventsCleaner(this);
	
	public void setListener(BlockedEventListener listener) {
		this.listener = listener;
		
		this.refreshFilters();
	}
	
	public CellEventBlocker() {
	}
	
	@Override
	public boolean matches(CellPhoneEvent event) {
		
		// Concurrent matches calls run one at a time on the instance lock.
		synchronized (this) {
			DefaultSettings settings = SettingsRegistry.getTertiarySettings();
			
			// 0 - off, 1 - black list, 2 - white list, 3 - both lists
			int spamFilter = ((Integer)settings.getValue(2)).intValue();
			// Mode 0 means the filter is off, so nothing is blocked and matches returns false.
			if(spamFilter == 0) {
				return false;
			}
			
			if(!PermissionUtils.hasPermissions(KMSApplication.getContext(), PermissionUtils.asPermissions)){
				return false;
			}
			
			GA.AsActions gaTrackAction = GA.AsActions.CallFromBlackListBlocked;
			GA.BlockingRules ruleApplied = null;
			
			// An SMS block is tracked under the SMS action, while calls keep the default call
			// action.
			if (event instanceof SMSEvent) {
				gaTrackAction = GA.AsActions.SmsFromBlackListBlocked;
				
				SMSEvent smsEvent = (SMSEvent) event;
				Long disableSpammingFilterDate = ((Long)settings.getValue(3)).longValue();
				// SMS events of type 2, and messages dated before the disable date in setting 3,
				// are never filtered. For example, a disable date of 5000 and an mDate of 4000
				// returns false.
				if (smsEvent.mEventType == 2 ||
						disableSpammingFilterDate > smsEvent.mDate) {
					return false;
				}
			}
			if ((event instanceof VoiceEvent) && ((VoiceEvent)event).mCallLogType == 2) {
				return false;
			}
			
			// Rebuilding here picks up any settings change made since the previous event.
			this.refreshFilters();
			
			switch (spamFilter) {
			case 2: { // white list
				
				// In white-list mode, the contact checker's 8 and any of the list matcher's
				// white-list bits (8, 0x10, 0x20) let the event through unblocked.
				if ((contactChecker != null) && ((contactChecker.checkContact(event) & 8) != 0)) {
					break;
				}
				
				if (listMatcher != null) {
					int listMatcherEvaluated = listMatcher.evaluateEvent(event);
					
					if ((listMatcherEvaluated & 8) != 0) {
						break;
					}
					
					if ((listMatcherEvaluated & 0x20) != 0) {
						break;
					}
					
					if ((listMatcherEvaluated & 0x10) != 0) {
						break;
					}
				}
				
				// An event that matched nothing is blocked only if some checker exists; with
				// neither checker, white-list mode blocks nothing.
				if ((listMatcher != null) || (contactChecker != null)) {
					ruleApplied = GA.BlockingRules.NotInWhiteList;
					event.block(true);
					reportEvent( event );
				}
				
				break;
			}
			case 1: { // black list

				// Black-list order is non-numeric sender, then number-plus-text rules (4), then
				// number rules (1), then text rules (2). The first hit sets ruleApplied and blocks
				// the event.
				if (nonNumericChecker != null) {
					if ((nonNumericChecker.checkNonNumeric(event) & 1) != 0) {
						ruleApplied = GA.BlockingRules.NonNumericPhone;
						event.block(true);
						reportEvent( event );
						break;
					}
				}
				
				if (listMatcher != null) {
					int listMatcherEvaluated = listMatcher.evaluateEvent(event);

					if ((listMatcherEvaluated & 4) != 0) {
						ruleApplied = GA.BlockingRules.PhoneAndTextInBlackList;
						event.block(true);
						reportEvent( event );
						break;
					}
					
					if ((listMatcherEvaluated & 1) != 0) {
						ruleApplied = GA.BlockingRules.PhoneInBlackList;
						event.block(true);
						reportEvent( event );
						break;
					}
					
					if ((listMatcherEvaluated & 2) != 0) {
						ruleApplied = GA.BlockingRules.TextInBlackList;
						event.block(true);
						reportEvent( event );
						break;
					}
				}
				
				break;
			}
			case 3: { // black and white lists

				// Mode 3 priority runs as follows: black number+text (4) blocks; white number+text
				// (0x20) marks the event handled without blocking; black number (1) blocks; white
				// number (8) passes; a non-numeric sender blocks; a known contact passes; black
				// text (2) blocks; white text (0x10) passes. Each break leaves the switch, so the
				// listener call below is skipped.
				if (listMatcher != null) {
					int listMatcherEvaluated = listMatcher.evaluateEvent(event);
					if ((listMatcherEvaluated & 4) != 0) {
						ruleApplied = GA.BlockingRules.PhoneAndTextInBlackList;
						event.block(true);
						reportEvent( event );
						break;
					}
					
					if ((listMatcherEvaluated & 0x20) != 0) {
						event.setHandled();
						break;
					}
					
					if ((listMatcherEvaluated & 1) != 0) {
						ruleApplied = GA.BlockingRules.PhoneInBlackList;
						event.block(true);
						reportEvent( event );
						break;
					}
					
					if ((listMatcherEvaluated & 8) != 0) {
						break;
					}
					
					if (nonNumericChecker != null) {
						if ((nonNumericChecker.checkNonNumeric(event) & 1) != 0) {
							ruleApplied = GA.BlockingRules.NonNumericPhone;
							event.block(true);
							reportEvent( event );
							break;
						}
					}
					
					if (contactChecker != null) {
						if ((contactChecker.checkContact(event) & 8) != 0) {
							break;
						}
					}
					
					if ((listMatcherEvaluated & 2) != 0) {
						ruleApplied = GA.BlockingRules.TextInBlackList;
						event.block(true);
						reportEvent( event );
						break;
					}

					if ((listMatcherEvaluated & 0x10) != 0) {
						break;
					}
					
				} // listMatcher != null
				
				// the lists gave no verdict: pass the event on to the listener
				if (listener != null) {
					// Reached only when no check above broke out of the switch, which includes the
					// case where listMatcher is null.
					listener.onBlocked( event );
				}
				break;
			}
			} // switch(spamFilter)
			
			// Only blocked SMS events and voice events of type 0 are recorded and tracked.
			if (event.isBlocked() && (!(event instanceof VoiceEvent) || ((VoiceEvent) event).mEventType == 0)) {
				
				synchronized (recentEvents) {
					// add returns false when an equal event is still in the four-second window, so
					// a repeat skips both rescheduling and tracking.
					if (!recentEvents.add(event)) {
						//consider noise
						return event.isHandled();
					}
					
					handler.postDelayed(cleaner, 4000);
				}
				
				GA.難經本義(gaTrackAction, ruleApplied);
			}
			
			return event.isHandled();
		}
	}

	/**
	 * Reports only voice events of type 3, under code 62 with a private number replaced by a
	 * localized label, and SMS events of type 0, under code 61. Other blocked events get no
	 * report.
	 */
	private void reportEvent( CellPhoneEvent event ) {
		if (event instanceof VoiceEvent) {
			if(((VoiceEvent) event).mEventType == 3){
				if(Utils.isPrivateNumber(event.mPhoneNumber)){
					Reports.add(62, KMSApplication.appContext.getString(R.string.str_reports_as_private_number));
				}else {
					Reports.add(62, event.mPhoneNumber);
				}
			}
		} else if (event instanceof SMSEvent) {
			if(((SMSEvent) event).mEventType==0) {
				Reports.add(61,event.mPhoneNumber);
			}
			
		}
	}

	private void refreshFilters() {
		DefaultSettings tertiarySettings = SettingsRegistry.getTertiarySettings();
		
		// Setting 1 toggles the non-numeric checker, and an existing checker is reused rather than
		// recreated.
		boolean bNumericFilterOn = ((Boolean)tertiarySettings.getValue(1)).booleanValue();
		if (bNumericFilterOn) {
			if (nonNumericChecker == null) {
				nonNumericChecker = new NonNumericChecker();
			}
		} else {
			nonNumericChecker = null;
		}
		
		// Setting 0 toggles the contact checker. When it is on but the mode lacks bit 2, no new
		// checker is created.
		boolean bContactFilterOn = ((Boolean)tertiarySettings.getValue(0)).booleanValue();
		if (bContactFilterOn) {
			int spamFilter = ((Integer)tertiarySettings.getValue(2)).intValue();
			if (((spamFilter & 2) != 0) && (contactChecker == null)) {
				contactChecker = new ContactChecker();
			}
		} else {
			contactChecker = null;
		}
		
		int spamFilter = ((Integer)tertiarySettings.getValue(2)).intValue();
		if (spamFilter != 0) {

			// The mode doubles as the matcher's flags: bit 1 enables the black list and bit 2 the
			// white list, so mode 3 evaluates both.
			listMatcher = new ListMatcher( spamFilter );
		} else {
			listMatcher = null;
		}
	}

	@Override
	public int getEventCode() {
		return 1;
	}

	/** Returns the list matcher, creating the filters if it does not exist yet */
	public BlockRuleChecker getListMatcher() {
		// Still returns null after the refresh when the mode is 0.
		if (listMatcher == null) this.refreshFilters();
		return listMatcher;
	}

}
