/*
 * Links filter items kept in settings storage to incoming SMS events and to rows already stored on
 * the device. ensureLoaded registers this object with CallSmsMonitor as a handler and unregister
 * removes it, with the loaded flag guarding both. accept looks up each SMS sender among the items
 * and asks the callback whether to block. A blocked message is marked dropped and kept in a
 * three-entry recent list, so a repeat is dropped without calling back. scanInbox applies the same
 * check to stored rows.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.components.utils.AndroidManifestImpl;
import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.securesms.SecureSmsCallback;
import com.norsavia.securesms.SecureSmsFilterItem;
import com.norsavia.securesms.SecureSmsHandleResult;
import com.norsavia.securesms.SecureSmsSettingsStorage;
import com.norsavia.securesms.SmsInfo;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class SmsFilterManager implements Archivable {
	private final Context context;
	/**
	 * volatile so a registration change made on one thread is seen by the others.
	 */
	private volatile boolean loaded;
	private final SecureSmsCallback callback;
	private final SecureSmsSettingsStorage settingsStorage;

	private static final byte[] keyBytes = new byte[] {37, 113, -47, -75, 10, -14, 18, -6, 16, -18, -15, 7, -16, -7, 0, -8, 7, -8, 0, -3, 11, -16, 11, -3};
	private static int seed = 110;
	/**
	 * Null unless the constructor was asked to load the ids and reading them succeeded; passed to
	 * startSmsReceiver as is.
	 */
	private List<Integer> resourceIds;

	/**
	 * Initial capacity of 3, matching the cap that accept keeps.
	 */
	private final Vector<SmsInfo> recentSms = new Vector<SmsInfo>(3);

	public SmsFilterManager(ServiceStateStorage serviceStateStorage, SecureSmsCallback callback, Context context) {
		this(serviceStateStorage, callback, context, false);
	}

	public SmsFilterManager(ServiceStateStorage serviceStateStorage, SecureSmsCallback callback, Context context, boolean loadResourceIds) {
		this.callback = callback;
		// The application context is kept instead of the caller's, so this long-lived object does
		// not hold on to an activity or service.
		this.context = context.getApplicationContext();
		this.settingsStorage = SecureSmsSettingsStorage.newInstance(this.context, serviceStateStorage);

		if (loadResourceIds) {
			try {
				// An IOException is swallowed here, which leaves resourceIds null.
				resourceIds = AndroidManifestImpl.readResourceIds(this.context, this.context.getPackageResourcePath());
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Builds length + 4 bytes. The first is base + 97, and each next byte adds the following
	 * keyBytes entry plus 3, reading from index 18 - start.
	 */
	private static String decodeString(int start, int length, int base) {
		int size = length + 4;
		int value = base + 97;
		int out = 0;
		int pos = 18 - start;
		byte[] source = keyBytes;
		byte[] array = new byte[size];
		int last = size - 1;
		if (source == null) {
			int previous = pos;
			pos++;
			value = previous + value + 3;
		}

		while (true) {
			array[out] = (byte) value;
			if (out == last) {
				return new String(array, 0);
			}
			byte step = source[pos];
			out++;
			pos++;
			value = value + step + 3;
		}
	}

	public void saveSettings() {
		settingsStorage.save();
	}

	public void ensureLoaded() {
		// Repeated calls do nothing while loaded; the recent list is emptied each time this object
		// registers.
		if (!loaded) {
			CallSmsMonitor monitor = CallSmsMonitor.getInstance(context);
			monitor.startSmsReceiver(context, resourceIds);
			monitor.addHandler(this);
			recentSms.clear();
			loaded = true;
		}
	}

	public void unregister() {
		if (loaded) {
			CallSmsMonitor.getInstance(context).removeHandler(this);
			recentSms.clear();
			loaded = false;
		}
	}

	public Iterator<SecureSmsFilterItem> getItemIterator() {
		return this.settingsStorage.getIterator();
	}

	public boolean addItem(SecureSmsFilterItem item) {
		return this.settingsStorage.add(item);
	}

	public boolean removeItem(SecureSmsFilterItem item) {
		return this.settingsStorage.delete(item);
	}

	public void clearAll() {
		this.settingsStorage.deleteAll();
	}

	public int getItemCount() {
		return this.settingsStorage.getCount();
	}

	public SecureSmsFilterItem getItem(int index) {
		return this.settingsStorage.getItem(index);
	}

	@Override
	public boolean accept(MonitorEvent event) {
		// Declined when there is no callback or the event is not an SMS event.
		if (callback == null || !(event instanceof SmsEvent)) {
			return false;
		}
		SmsEvent smsEvent = (SmsEvent) event;
		// Type 2 is declined early; only types 0 and 1 go further, and that check comes after the
		// lookup below.
		if (smsEvent.eventType == 2) {
			return false;
		}
		String address = smsEvent.address;
		// A null address becomes the empty string so the lookup item can still be built.
		String addr = (address != null) ? address : "";
		SecureSmsFilterItem item = new SecureSmsFilterItem(addr);
		// Declined when the sender is not in the filter list.
		if (!settingsStorage.checkItemExists(item)) {
			return false;
		}
		// The event's blocked field is negated before it goes into SmsInfo.
		SmsInfo smsInfo = new SmsInfo(smsEvent.timestamp, smsEvent.address, smsEvent.phoneNumber, !smsEvent.blocked, smsEvent.payload);
		if (smsEvent.eventType != 0 && smsEvent.eventType != 1) {
			return false;
		}
		boolean processed = false;
		boolean exists;
		synchronized (recentSms) {
			// SmsInfo equality decides what counts as a duplicate; a match is dropped again
			// without calling the callback.
			exists = recentSms.contains(smsInfo);
		}
		// A duplicate is dropped but processed stays false, so accept returns false for it.
		if (exists) {
			smsEvent.setDropped(true);
		} else {
			SecureSmsHandleResult result = callback.onSecureSms(smsInfo);
			// Only a Block result drops the event and makes accept return true; any other result
			// leaves the event untouched.
			if (result == SecureSmsHandleResult.Block) {
				smsEvent.setDropped(true);
				processed = true;
				synchronized (recentSms) {
					// Keeps at most three entries: with [a, b, c] present, adding d removes the
					// entry at index 2 and gives [a, b, d].
					if (recentSms.size() == 3) {
						recentSms.remove(2);
					}
					recentSms.add(smsInfo);
				}
			}
		}
		return processed;
	}


	@Override
	public int size() {
		// Always reports 1, whatever the state.
		return 1;
	}

	/**
	 * Runs the existing rows from CallLogUris.primaryUri through the callback for numbers in the
	 * list. Clears the list of recent messages first.
	 */
	public void scanInbox() {
		if (callback == null) {
			return;
		}
		// Clearing first means no earlier entry can match during the scan; scanned rows are never
		// added to the list.
		recentSms.clear();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor;
		try {
			Uri messageUri = CallLogUris.primaryUri;
			String[] projection = new String[]{
					decodeString(-keyBytes[5], keyBytes[14], keyBytes[14] + 1).intern(),
					decodeString(keyBytes[14], -keyBytes[19], keyBytes[14]).intern(),
					decodeString(-keyBytes[15], -keyBytes[15] - 3, keyBytes[6] + 1).intern(),
					decodeString(keyBytes[20], keyBytes[14], -keyBytes[19]).intern()
			};
			// Any exception from the query is printed and ends the scan.
			cursor = resolver.query(messageUri, projection, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A null cursor also ends the scan without error.
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				do {
					long timestamp = cursor.getLong(cursor.getColumnIndex(decodeString(keyBytes[20], keyBytes[14], -keyBytes[19]).intern()));
					String address = cursor.getString(cursor.getColumnIndex(decodeString(keyBytes[14], -keyBytes[19], keyBytes[14]).intern()));
					String body = cursor.getString(cursor.getColumnIndex(decodeString(-keyBytes[5], keyBytes[14], keyBytes[14] + 1).intern()));
					SmsInfo smsInfo = new SmsInfo(timestamp, address, body, false);
					// The lookup uses the number that SmsInfo derives, not the raw address column.
					String phoneNumber = smsInfo.getSmsPhoneNumber();
					String addr = (phoneNumber != null) ? phoneNumber : "";
					SecureSmsFilterItem item = new SecureSmsFilterItem(addr);
					if (settingsStorage.checkItemExists(item)) {
						// The event is filled from the row with type 1 and blocked true; here only
						// its dropped flag changes afterwards.
						SmsEvent smsEvent = new SmsEvent(context, CallFilterEventOrigin.SecureSMSManager);
						smsEvent.rowId = cursor.getLong(cursor.getColumnIndex(decodeString(-keyBytes[15], -keyBytes[15] - 3, keyBytes[6] + 1).intern()));
						smsEvent.address = cursor.getString(cursor.getColumnIndex(decodeString(keyBytes[14], -keyBytes[19], keyBytes[14]).intern()));
						smsEvent.eventType = 1;
						smsEvent.phoneNumber = cursor.getString(cursor.getColumnIndex(decodeString(-keyBytes[5], keyBytes[14], keyBytes[14] + 1).intern()));
						smsEvent.timestamp = cursor.getLong(cursor.getColumnIndex(decodeString(keyBytes[20], keyBytes[14], -keyBytes[19]).intern()));
						smsEvent.blocked = true;
						// The callback receives the SmsInfo built with false as its last argument.
						SecureSmsHandleResult result = callback.onSecureSms(smsInfo);
						if (result == SecureSmsHandleResult.Block){
							smsEvent.setDropped(true);
						}
					}
				} while (cursor.moveToNext());
			}
		} finally {
			// Closed in finally, so the cursor is released even if the callback or a column read
			// throws.
			cursor.close();
		}
	}

}
