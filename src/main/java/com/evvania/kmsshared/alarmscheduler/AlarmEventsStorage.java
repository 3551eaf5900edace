/*
 * Keeps alarm events in a fixed array indexed by event type, picks the ones due soonest, and saves
 * or loads the whole set with Java serialization. getNextEventsIds moves each stored event forward
 * through nextEventDate, which may change the event and may clear its slot, so it changes state as
 * well as reading it. The public instance methods all synchronize on the storage object.
 * restoreEvents is static and returns a new instance padded to 26 slots, or null when nothing
 * could be read.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AlarmEventsStorage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Slot index is the event type given to setEvent and getEvent; a null slot means no event of
	 * that type.
	 */
	private AlarmEvent[] mEvents;

	public AlarmEventsStorage(int aEventTypesMaxCount) {
		mEvents = new AlarmEvent[aEventTypesMaxCount];
	}

	/**
	 * Unlike getEvent there is no range check, so a type outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public synchronized void setEvent(int aType, AlarmEvent aEvent) {
		mEvents[aType] = aEvent;
	}

	public synchronized AlarmEvent getEvent(int aType) {
		if (aType < 0 || aType >= mEvents.length) {
			return null;
		}
		return mEvents[aType];
	}

	/**
	 * Returns the indexes of all events that share the smallest interval to their next date, or
	 * null when no event is left. Example: intervals {5000, 2000, 2000} for slots 0 to 2 give [1,
	 * 2].
	 */
	public synchronized List<Integer> getNextEventsIds() {
		Date curentDate = new Date();
		long eventsFireIntervals[] = new long[mEvents.length];
		// -1 means no interval seen yet; it cannot clash with a real value because every recorded
		// interval is at least 1 ms.
		long minInterval = -1;

		for (int i = 0; i < mEvents.length; i++) {

			AlarmEvent event = mEvents[i];
			if (event == null) {
				continue;
			}

			Date nextEventDate = nextEventDate(event);
			// Events with no usable next date are removed from their slot, except self-managed
			// ones.
			if (nextEventDate == null && !event.isSelfManaged()) {
				mEvents[i] = null;
				continue;
			}
			// A self-managed event with no next date counts as due in 1 ms, so it wins the minimum
			// against any event further out.
			long interval = nextEventDate == null ? 1 : nextEventDate.getTime() - curentDate.getTime();
			// Skipped slots keep 0 here, and 0 never equals minInterval, so empty or cleared slots
			// are never reported.
			eventsFireIntervals[i] = interval;

			if (minInterval == -1 || interval < minInterval) {
				minInterval = interval;
			}
		}

		if (minInterval == -1) {
			return null;
		}

		List<Integer> firedEventsIds = new ArrayList<Integer>(eventsFireIntervals.length);

		for (int i = 0; i < eventsFireIntervals.length; i++) {
			if (eventsFireIntervals[i] == minInterval) {
				firedEventsIds.add(i);
			}
		}

		return firedEventsIds;
	}

	/**
	 * Write failures are only logged, and the stream is closed in finally, so the caller gets no
	 * sign that saving failed.
	 */
	public synchronized void storeEvents(final File file) {

		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(this);

		} catch (FileNotFoundException ex) {
			KMSLog.w(decode(encodedBytes[51], encodedBytes[7], encodedBytes[51]).intern(), ex.getMessage(), ex);
		} catch (IOException ex) {
			KMSLog.w(decode(encodedBytes[51], encodedBytes[7], encodedBytes[51]).intern(), ex.getMessage(), ex);
		} finally {
			Utils.closeQuietly((Closeable) out);
		}

	}

	/**
	 * A missing file is created empty and the call returns null. On a later call that empty file
	 * fails when the ObjectInputStream is built, is logged, and null comes back again.
	 */
	public static AlarmEventsStorage restoreEvents(final File file) {
		AlarmEventsStorage alarmEventsStorage = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException ex) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				KMSLog.w(decode(encodedBytes[51], encodedBytes[7], encodedBytes[51]).intern(), e.getMessage(), e);
			}
		}

		if (fis == null) {
			return null;
		}

		ObjectInputStream oin = null;
		try {
			oin = new ObjectInputStream(fis);
		} catch (Exception e) {
			KMSLog.w(decode(encodedBytes[51], encodedBytes[7], encodedBytes[51]).intern(), e.getMessage(), e);
			Utils.closeQuietly((Closeable) fis);
		}

		if (oin == null) {
			return null;
		}

		try {
			// If reading fails with IOException or ClassNotFoundException, the error is logged and
			// alarmEventsStorage stays null.
			alarmEventsStorage = (AlarmEventsStorage) oin.readObject();
			oin.close();
			
			// The RuntimeException raised for more than 26 slots is not caught here and reaches
			// the caller.
			if (alarmEventsStorage.mEvents.length > 26) {
				throw new RuntimeException(decode(encodedBytes[7], encodedBytes[51], encodedBytes[7]).intern());
			}
			
			// Shorter arrays are padded with null slots so that every type index from 0 to 25 can
			// be used.
			alarmEventsStorage.mEvents = Arrays.copyOf(alarmEventsStorage.mEvents, 26);
			
		} catch (IOException e) {
			KMSLog.w(decode(encodedBytes[51], encodedBytes[7], encodedBytes[51]).intern(), e.getMessage(), e);
		}catch (ClassNotFoundException e) {
			KMSLog.w(decode(encodedBytes[51], encodedBytes[7], encodedBytes[51]).intern(), e.getMessage(), e);
		} finally {
			Utils.closeQuietly((Closeable) oin);
		}

		return alarmEventsStorage;
	}

	/**
	 * Returns null for an event with no date or a one-shot that is not strictly in the future. A
	 * periodic event is stepped until it lies strictly after now. Example: a 3-hour event due 7
	 * hours ago takes three steps and ends 2 hours ahead.
	 */
	private Date nextEventDate(final AlarmEvent event) {
		if (event.getNextUTCDate() == null) {
			return null;
		}
		Date curentDate = new Date();
		// A one-shot due this very millisecond has no next time to step to either.
		if (!event.isPeriodic() && !event.getNextUTCDate().after(curentDate)) {
			return null;
		}

		// updateNextTime must move the date forward, or this loop does not end.
		while (!event.getNextUTCDate().after(curentDate)) {
			event.updateNextTime();
		}
		return event.getNextUTCDate();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
    
    static private int stringKey = 118;
    static private final byte[] encodedBytes = new byte[]{36, 98, 70, -68, 37, -10, -13, 1, 11, -84, 77, -11, -72, 67, 15, -19, 7, 4, -3, -85, 85, -20, 11, -15, -71, 66, -1, -4, 13, -15, -6, 16, -16, -3, -56, -16, 31, 48, -10, -77, 66, -1, 15, -19, 5, 1, -1, -13, 11, -1, -84, 0, 4};

    // Decodes a string stored in encodedBytes
    static private String decode(int s1, int s2, int s3) {
        byte[] bytes = encodedBytes;
        int offset = 50 - (s1 * 47);
        int key = 78 - (s2 * 3);
        int finalPosition = 3 + (s3 * 45);
        int position = 0;
        byte[] result = new byte[finalPosition];
        if (bytes == null) {
            key = key + offset + 2;
        }
        while (true) {
            result[position++] = (byte) key;
            offset++;
            if (position == finalPosition) {
                return new String(result, 0);
            }
            key = key + bytes[offset] + 2;
        }
    }

}
