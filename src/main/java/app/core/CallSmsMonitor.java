package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.shared.cellmon.SMSReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton that turns inbox, sent-message, call-log and call-state changes into events for the
 * registered handlers. Observers stay registered only while at least one handler exists.
 */
public final class CallSmsMonitor {
	private final Context appContext;
	final InboxObserver inboxObserver = new InboxObserver();
	private final SentSmsObserver sentSmsObserver = new SentSmsObserver();
	final CallLogObserver callLogObserver = new CallLogObserver();
	/**
	 * Kept in descending order of size() by addHandler. dispatchEvent stops at the first handler
	 * that accepts.
	 */
	private final ArrayList<Archivable> handlers = new ArrayList<Archivable>();
	/**
	 * Holds ringing events (action 0), added in dispatchEvent and removed only through
	 * removeCallEvent.
	 */
	private final Vector<CallEvent> callEvents = new Vector<CallEvent>();
	/**
	 * Holds records with eventType 0, added in dispatchEvent and removed only through
	 * removeSmsEvent.
	 */
	private final Vector<SmsEvent> smsEvents = new Vector<SmsEvent>();
	private final CallStateListener callStateListener = new CallStateListener();
	private static volatile CallSmsMonitor instance;
	private SMSReceiver smsReceiver;
	private volatile boolean receiverRegistered;
	private static final String TAG = CallSmsMonitor.class.getSimpleName();

	/**
	 * Reports only inbox rows whose id was absent from the previous pass. With a null handler,
	 * onChange runs on whatever thread delivers the change.
	 */
	class InboxObserver extends ContentObserver {
		private static final byte[] keyBytes = {89, 42, -17, 119, 24, 10, 8, -50, 48, -10, 50, 29, 14, 32, 8,
				40, 16, 38, 4, 7, 29, 6, 15, 22, 14, 29, 14, 22, 19, 33, 6, 33, 19};
		private static int seed = 62;
		private HashSet<Long> knownIds;

		public InboxObserver() {
			super(null);
		}

		// Decodes an obfuscated string from this observer's table.
		private static String decode(int in1, int in2, int in3) {
			final byte[] table = keyBytes;
			int i = 0;
			final int length = in2 + 3;
			int offs = 116 - in1;
			int off = in3 + 4;
			final byte[] bca = new byte[length];
			final int last = length - 1;
			if (table == null) {
				offs = offs + off - 19;
			}
			while (true) {
				off++;
				bca[i] = (byte) offs;
				if (i++ == last) {
					return new String(bca, 0).intern();
				}
				offs = offs + table[off] - 19;
			}
		}

		@Override
		public synchronized void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (selfChange) return;
			Cursor q = null;
			try {
				q = appContext.getContentResolver().query(
						CallLogUris.primaryUri,
						new String[] {decode(keyBytes[23] - 1, 0, keyBytes[21]),
								decode(0, keyBytes[21], keyBytes[12]),
								decode(keyBytes[28], keyBytes[18], keyBytes[23]),
								decode(seed & 0x53, 1, keyBytes[6]),
								decode(keyBytes[16], 1, 11)}, decode(0, 5, -1),
						new String[] { Integer.toString(1) },
						null);
			} catch (Exception e) {
			}
			if (q == null) return;

			// Rebuilt on every pass so ids of deleted rows are forgotten. An id that shows up
			// again is reported as new.
			final HashSet<Long> currentIds = new HashSet<Long>();

			try {
				if (q != null && q.moveToFirst()) {
					do {
						final long id = q.getLong(q.getColumnIndex(decode(keyBytes[23] - 1, 0,
								keyBytes[21])));
						currentIds.add(id);

						if (knownIds != null && !knownIds.contains(id)) {
							SmsEvent record = new SmsEvent(
									appContext,
									CallFilterEventOrigin.InboxSMS);
							record.rowId = q.getLong(q
									.getColumnIndex(decode(0, keyBytes[21], keyBytes[12])));
							record.address = q.getString(q
									.getColumnIndex(decode(keyBytes[28], keyBytes[18], keyBytes[23])));
							record.eventType = 1;
							record.phoneNumber = q.getString(q
									.getColumnIndex(decode(seed & 0x53, 1, keyBytes[6])));
							record.timestamp = q.getLong(q
									.getColumnIndex(decode(keyBytes[16], 1, 11)));

							dispatchEvent(record);

						}
					} while (q.moveToNext());
				}
			} finally {
				// Done in finally so the snapshot is replaced even if reading a row throws. If the
				// query failed, the pass returned early and the previous snapshot is kept.
				knownIds = currentIds;
				if (q != null) {
					q.close();
				}
			}
		}

		/**
		 * Sets the baseline so rows already present at start are not reported. If the query fails
		 * or returns null, the baseline stays empty.
		 */
		public synchronized void loadKnownIds() {
			knownIds = new HashSet<Long>();
			final ContentResolver cr = appContext.getContentResolver();
			Cursor q = null;
			try {
				q = cr.query(CallLogUris.primaryUri,
						new String[] { decode(keyBytes[23] - 1, 0, keyBytes[21]) },
						null, null, null);
			} catch (Exception e) {
			}
			if (q == null) {
				return;
			}
			try {
				if (q.moveToFirst()) {
					do {
						final long id = q.getLong(q.getColumnIndex(decode(keyBytes[23] - 1, 0,
								keyBytes[21])));
						knownIds.add(id);
					} while (q.moveToNext());
				}
			} finally {
				q.close();
			}
		}
	}

	/**
	 * Examines only the first row of the result on each change and keeps no id set.
	 */
	class SentSmsObserver extends ContentObserver {
		private static final byte[] keyBytes = {24, 27, -110, 55, -29, -14, -32, -8, -40, -7, -29, -6, -15, -22,
				-14, -29, -14, 20, -24, -10, -8, 50, -47, -21, 11, -50, -6, -15, -22, -16, -38, -4, -7, -29, -6, -15,
				-22, -14, -29, -14, -22, -19, -33, -6, -33, -19};
		private static int seed = 73;

		public SentSmsObserver() {
			super(null);
		}

		// Decodes an obfuscated string from this observer's table.
		private static String decode(int in1, int in2, int in3) {
			final byte[] table = keyBytes;
			int off = in2 + 4;
			int offs = in3 + 95;
			int i = 0;
			final int length = 10 - in1;
			final byte[] bca = new byte[length];
			final int last = length - 1;
			if (table == null) {
				offs = last - off - 19;
				off++;
			}
			while (true) {
				bca[i] = (byte) offs;
				if (i++ == last) {
					return new String(bca, 0).intern();
				}
				offs = offs - table[off] - 19;
				off++;
			}
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (selfChange) return;
			final Uri callUri = CallLogUris.secondaryUri;
			final ContentResolver cr = appContext.getContentResolver();
			final Cursor q = cr.query(callUri, new String[] {
					decode(-keyBytes[9], 0, 0),
					decode(seed & 7, keyBytes[1] + 1, -keyBytes[23]),
					decode(3, seed >>> 1, 2),
					decode(-keyBytes[11], -keyBytes[11] - 4, -keyBytes[11] - 3),
					decode(-keyBytes[11], -keyBytes[13], -keyBytes[41]),
					decode(-keyBytes[11], keyBytes[0] + 1, 5) },
					decode(seed & 7, -keyBytes[5], -keyBytes[23]),
					new String[] { Integer.toString(1) }, null);
			if (q == null) return;
			// An empty result still closes the cursor before returning.
			if (!q.moveToFirst()) {
				q.close();
				return;
			}
			SmsEvent record = new SmsEvent(appContext,
					q.getLong(q.getColumnIndex(decode(-keyBytes[9], 0, 0))),
					CallFilterEventOrigin.SentSMS);
			record.rowId = q.getLong(q.getColumnIndex(decode(seed & 7, keyBytes[1] + 1,
					-keyBytes[23])));
			record.address = q.getString(q.getColumnIndex(decode(3, seed >>> 1, 2)));
			record.eventType = 2;
			record.phoneNumber = q.getString(q.getColumnIndex(decode(-keyBytes[11],
					-keyBytes[11] - 4, -keyBytes[11] - 3)));
			record.timestamp = q.getLong(q.getColumnIndex(decode(-keyBytes[11],
					keyBytes[0] + 1, 5)));
			dispatchEvent(record);

			// getDropped is read after dispatchEvent because handlers decide it during dispatch.
			// Only then is the next row checked: if its column is 0, it is set to 1 on the primary
			// URI for that row's id, and a failed update is ignored.
			if (record.getDropped()
					&& q.moveToNext()
					&& q.getInt(q.getColumnIndex(decode(-keyBytes[11], -keyBytes[13],
							-keyBytes[41]))) == 0) {
				final ContentValues cv = new ContentValues();
				cv.put(decode(-keyBytes[11], -keyBytes[13], -keyBytes[41]), Integer.valueOf(1));
				try {
					appContext
							.getContentResolver()
							.update(CallLogUris.primaryUri,
									cv,
									decode(0, 5, -keyBytes[23])
											+ q.getLong(q.getColumnIndex(decode(seed & 7,
													keyBytes[1] + 1, -keyBytes[23]))),
									null);
				} catch (Exception e) {
				}
			}
			q.close();
		}
	}

	/**
	 * Same snapshot comparison as the inbox observer, over CallLog.Calls. onChange and
	 * loadKnownIds share the lock, so a baseline load and a comparison never interleave.
	 */
	class CallLogObserver extends ContentObserver {
		private static final byte[] keyBytes = {45, 102, 97, -107, 6, -9, -12, 2, 12, 9, -6, 4, -10, -12, 4};
		private static int seed = 138;
		private HashSet<Long> knownIds;

		public CallLogObserver() {
			super(null);
		}

		// Decodes an obfuscated string from this observer's table.
		private static String decode(int in1, int in2, int in3) {
			int i = 0;
			int offs = in1 + 45;
			final int length = in2 + 2;
			final byte[] table = keyBytes;
			int off = 14 - in3;
			final byte[] bca = new byte[length];
			final int last = length - 1;
			if (table == null) {
				offs = last + off++ + 1;
			}
			while (true) {
				bca[i] = (byte) offs;
				if (i == last) {
					return new String(bca, 0);
				}
				final byte b = table[off];
				i++;
				off++;
				offs = offs + b + 1;
			}
		}

		@Override
		public synchronized void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (selfChange) return;

			final ContentResolver cr = appContext.getContentResolver();
			final Cursor q = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
					decode(50, keyBytes[7] - 1, keyBytes[7] + 3).intern(),
					decode(65, keyBytes[11], -keyBytes[12]).intern(),
					decode(71, keyBytes[7], keyBytes[7] + 1).intern() }, null, null, null);

			final HashSet<Long> currentIds = new HashSet<Long>();

			if (q != null) {
				try {
					if (q.moveToFirst()) {
						do {
							final long id = q.getLong(q.getColumnIndex(decode(50,
									keyBytes[7] - 1, keyBytes[7] + 3).intern()));
							currentIds.add(id);

							if (knownIds != null && !knownIds.contains(id)) {
								final CallEvent callEvent = new CallEvent(
										appContext,
										CallFilterEventOrigin.CallLogChanged);
								callEvent.action = 3;
								callEvent.address = q.getString(q
										.getColumnIndex(decode(65, keyBytes[11], -keyBytes[12]).intern()));

								// An address that PhoneUtil.isNegative flags is replaced by a
								// fixed value from the table.
								if (PhoneUtil.isNegative(callEvent.address)) {
									callEvent.address = decode(0, 0, 0).intern();
								}

								callEvent.logType = q.getInt(q.getColumnIndex(decode(71, keyBytes[7],
										keyBytes[7] + 1).intern()));
								callEvent.callId = id;
								dispatchEvent(callEvent);
							}
						} while (q.moveToNext());
					}
				} finally {
					// Unlike the inbox observer, a null cursor leaves the previous snapshot
					// untouched.
					knownIds = currentIds;
					q.close();
				}
			}
		}

		public synchronized void loadKnownIds() {
			knownIds = new HashSet<Long>();

			final ContentResolver cr = appContext.getContentResolver();
			Cursor q = null;
			try {
				q = cr.query(CallLog.Calls.CONTENT_URI,
						new String[] { decode(50, keyBytes[7] - 1, keyBytes[7] + 3).intern() },
						null, null, null);
			} catch (SecurityException e) {
			}
			if (q == null) {
				return;
			}
			try {
				if (q.moveToFirst()) {
					do {
						final long id = q.getLong(q.getColumnIndex(decode(50, keyBytes[7] - 1,
								keyBytes[7] + 3).intern()));
						knownIds.add(id);
					} while (q.moveToNext());
				}
			} finally {
				q.close();
			}
		}
	}

	/**
	 * Its callEvents list is separate from the monitor's field of the same name.
	 */
	class CallStateListener extends PhoneStateListener {
		private static final byte[] keyBytes = {0, -85, 32, 36, 0};
		private static int seed = 75;
		private final Vector<CallEvent> callEvents = new Vector<CallEvent>();
		private final Set<ServiceStateFilter> filters = new HashSet<ServiceStateFilter>();
		private volatile ServiceState serviceState = null;

		private CallStateListener() {
		}

		// Decodes an obfuscated string from this listener's table.
		private static String decode(int in1, int in2, int in3) {
			final int length = in1 * 4 + 2;
			final byte[] table = keyBytes;
			int offs = 45 - in2 * 2;
			int i = 0;
			int off = 4 - in3 * 2;
			final byte[] bca = new byte[length];
			final int last = length - 1;
			if (table == null) {
				offs = offs + off + 5;
				off++;
			}
			while (true) {
				bca[i] = (byte) offs;
				if (i == last) {
					return new String(bca, 0);
				}
				i++;
				offs = offs + table[off] + 5;
				off++;
			}
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				final CallEvent event = new CallEvent(appContext,
						CallFilterEventOrigin.CallArrived);
				// Only the first ringing event, arriving while the list is empty, asks for the
				// ringer to be silenced.
				if (callEvents.size() == 0) {
					event.silenceRinger = true;
				} else {
					event.silenceRinger = false;
				}
				event.action = 0;
				event.address = incomingNumber;

				// A null or empty incoming number is replaced so address is never empty.
				if (TextUtils.isEmpty(event.address)) {
					final byte b = keyBytes[0];
					event.address = decode(b, b, b).intern();
				}

				// Action 0 also makes dispatchEvent add this event to the monitor's own list.
				callEvents.add(event);
				dispatchEvent(event);

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (callEvents.size() > 0) {
					// Walking from the end keeps the remaining indexes valid while items are
					// removed.
					for (int i = callEvents.size() - 1; i >= 0; i--) {
						callEvents.get(i).restoreRinger();
						callEvents.remove(i);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (callEvents.size() > 0) {
					for (int i = callEvents.size() - 1; i >= 0; i--) {
						callEvents.get(i).restoreRinger();
						callEvents.remove(i);
					}
				}
				break;
			}
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			// Keeps the latest state. Matchers that accept it are removed while holding the set's
			// lock.
			this.serviceState = serviceState;
			synchronized (filters) {
				final Iterator<ServiceStateFilter> i = filters.iterator();
				while (i.hasNext()) {
					if (i.next().matches(serviceState)) {
						i.remove();
					}
				}
			}
		}
	}

	/**
	 * Remembers the three most recently inserted SMS records with their drop result. Inserting a
	 * fourth evicts the eldest. Lookups rely on SmsEvent's equals and hashCode.
	 */
	private final Map<SmsEvent, Boolean> recentSms = new LinkedHashMap<SmsEvent, Boolean>(
			3) {
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<SmsEvent, Boolean> eldest) {
			return (size() > 3);
		}
	};

	private CallSmsMonitor(Context context) {
		this.appContext = context;
	}

	private void unregisterObservers() {
		// The same table entry feeds all three arguments, as in registerObservers.
		final byte b = keyBytes[6];
		((TelephonyManager) appContext.getSystemService(decode(b, b, b)
				.intern())).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		appContext.getContentResolver().unregisterContentObserver(inboxObserver);
		appContext.getContentResolver().unregisterContentObserver(sentSmsObserver);
		appContext.getContentResolver().unregisterContentObserver(callLogObserver);
	}

	private static final byte[] keyBytes = {118, 22, 95, -35, 7, -8, 0, 8};
	private static int seed = 238;

	// Decodes an obfuscated string from the monitor's table.
	private static String decode(int in1, int in2, int in3) {
		final int length = in2 * 4 + 5;
		final byte[] table = keyBytes;
		int i = 0;
		int off = 4 - in3 * 4;
		int offs = in1 * 2 + 112;
		final byte[] bca = new byte[length];
		if (table == null) {
			offs = length - offs - 1;
			off++;
		}
		while (true) {
			bca[i] = (byte) offs;
			if (++i == length) {
				return new String(bca, 0);
			}
			offs = offs - table[off] - 1;
			off++;
		}
	}

	/**
	 * Double-checked locking on the volatile field. Only the first caller's context is kept; later
	 * contexts are ignored.
	 */
	public static CallSmsMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (CallSmsMonitor.class) {
				if (instance == null) instance = new CallSmsMonitor(context);
			}
		}
		return instance;
	}

	/**
	 * Runs entirely under the monitor's lock, so handlers are never called concurrently. Handlers
	 * after the first one that accepts are not called.
	 */
	private void dispatchEvent(MonitorEvent event) {
		synchronized (this) {
			if (event instanceof CallEvent) {
				final CallEvent callLogHiderEvent = (CallEvent) event;
				if (callLogHiderEvent.action == 0) {
					callEvents.add(callLogHiderEvent);
				}
			}
			if (event instanceof SmsEvent) {
				final SmsEvent smsEvent = (SmsEvent) event;
				if (smsEvent.eventType == 0) {
					smsEvents.add(smsEvent);
				}
			}
			int i = 0;
			while (i < handlers.size() && !handlers.get(i).accept(event)) {
				i++;
			}
		}
	}

	private void registerObservers() {
		final byte b = keyBytes[6];
		((TelephonyManager) appContext.getSystemService(
				decode(b, b, b).intern()))
				.listen(callStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
						| PhoneStateListener.LISTEN_CALL_STATE);
		// Baselines load on a separate thread, so this call returns without waiting for the
		// queries.
		new Thread(new MonitorInitTask(this)).start();
		appContext.getContentResolver().registerContentObserver(
				CallLogUris.primaryUri, true,
				inboxObserver);
		appContext.getContentResolver().registerContentObserver(
				CallLogUris.secondaryUri, true,
				sentSmsObserver);

		appContext.getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true,
				callLogObserver);
	}

	/**
	 * Unregister failures are ignored, including the case where the receiver was never registered.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			appContext.unregisterReceiver(smsReceiver);
		} catch (Exception e) {
		}
		super.finalize();
	}

	public Iterator<SmsEvent> getSmsEvents() {
		return smsEvents.iterator();
	}

	public synchronized void removeHandler(Archivable handler) {
		handlers.remove(handler);
		// Removing the last handler stops all observers and the call-state listener.
		if (handlers.size() == 0) {
			unregisterObservers();
		}
	}

	public Iterator<CallEvent> getCallEvents() {
		return callEvents.iterator();
	}

	/**
	 * Registers for the base filter plus one filter per local port. The flag is set only after
	 * every registration succeeds, so a failure leaves it false and a later call creates a new
	 * receiver.
	 */
	public void startSmsReceiver(final Context context,
			final List<Integer> localPorts) {
		if (receiverRegistered) {
			return;
		}
		smsReceiver = new SMSReceiver();
		smsReceiver.setOriginalOnly();
		try {
			context.registerReceiver(smsReceiver, SMSReceiver.buildActionFilter());
			if (localPorts != null) {
				for (final Integer port : localPorts) {
					context.registerReceiver(smsReceiver,
							SMSReceiver.buildAuthorityFilter(port));
				}
			}
			receiverRegistered = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts before the first handler with a smaller size, and equal sizes keep earlier handlers
	 * first. Example: sizes [5,3] plus 4 gives [5,4,3]; plus 3 gives [5,3,3new].
	 */
	public synchronized void addHandler(Archivable handler) {
		final int size = handler.size();
		boolean added = false;
		for (int i = 0; i < handlers.size(); i++) {
			if (size > handlers.get(i).size()) {
				handlers.add(i, handler);
				added = true;
				break;
			}
		}
		if (!added) {
			handlers.add(handler);
		}
		// Observers are registered only when the first handler arrives.
		if (handlers.size() == 1) {
			registerObservers();
		}
	}

	public void removeSmsEvent(SmsEvent record) {
		smsEvents.remove(record);
	}

	public void removeCallEvent(CallEvent event) {
		callEvents.remove(event);
	}

	/**
	 * A record equal to one of the last three is not dispatched again. A cached true marks it
	 * dropped; otherwise its own drop state is returned.
	 */
	public boolean handleSms(String phoneNumber, String smsBody, int messageType) {
		final SmsEvent record = new SmsEvent(appContext,
				CallFilterEventOrigin.SMSBroadcastReceiver);
		record.timestamp = new Date().getTime();
		record.address = phoneNumber;
		record.eventType = messageType;
		record.phoneNumber = smsBody;

		if (!recentSms.containsKey(record)) {
			dispatchEvent(record);
			synchronized (recentSms) {
				recentSms.put(record, record.getDropped());
			}
		} else if (recentSms.get(record)) {
			record.setDropped(true);
		}
		return record.getDropped();
	}

	/**
	 * No duplicate check here. eventType 0 also puts the record into smsEvents.
	 */
	public boolean handleSmsPdu(String phoneNumber, String smsBody,
			byte[] smsPdu) {
		final SmsEvent record = new SmsEvent(appContext,
				CallFilterEventOrigin.SMSBroadcastReceiver);
		record.timestamp = new Date().getTime();
		record.address = phoneNumber;
		record.eventType = 0;
		record.phoneNumber = smsBody;
		record.payload = smsPdu;
		dispatchEvent(record);
		return record.getDropped();
	}
}
