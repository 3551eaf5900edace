/*
 * Runs one antivirus base update and relays its progress. getType must be called first: it waits
 * for the SDK and stores the Updater that close later uses. close may block until the shared
 * readyFlag turns true, then starts updateAllBases with this object as listener. Each
 * onUpdateEvent callback becomes a Message copied to every registered handler, plus a second
 * message with what 500 carrying a percentage, and is published on the app event bus; event 4 also
 * reports the result. The handlers set is guarded by its own monitor, and registerHandler takes
 * readyFlag's monitor before it.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.Updater;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.antivirus.AntivirusUpdateReason;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AntivirusBaseUpdater implements UpdateEventListener, MessageSource {
	/**
	 * These percentages are sent for events 1 through 4; event 0 and unknown events carry 0.
	 */
	private static final int STAGE_1_COMPLETION = 25;
	private static final int STAGE_2_COMPLETION = 50;
	private static final int STAGE_3_COMPLETION = 75;
	private static final int STAGE_4_COMPLETION = 100;
	private static final String TAG = AntivirusBaseUpdater.class.getSimpleName();
	private Set<Handler> handlers;
	/**
	 * Shared with other code that sets it; close waits on this object's monitor, so a waiting
	 * close wakes only when whoever sets the flag notifies on the same object.
	 */
	private AtomicBoolean readyFlag;
	private Updater updater;
	/**
	 * Set only by reset; once true, onUpdateEvent ignores every event except 2 and 4 and no longer
	 * publishes progress events.
	 */
	private boolean finished;
	private boolean waitForReady;
	private String updateSource;
	private AntivirusUpdateReason reason;
	/**
	 * Taken from the isBackground constructor argument and passed into every UpdateResult this
	 * class publishes.
	 */
	private boolean reportEvents;

	public AntivirusBaseUpdater(boolean waitForReady, boolean isBackground, AtomicBoolean readyFlag, AntivirusUpdateReason reason, String updateSource) {
		this.finished = false;
		this.handlers = new HashSet<Handler>();
		this.waitForReady = waitForReady;
		this.readyFlag = readyFlag;
		this.reason = reason;
		this.updateSource = updateSource;
		reportEvents = isBackground;
	}

	@Override
	public boolean onUpdateEvent(final int updateEvent, final int errorCode) {
		// Events 2 and 4 skip the finished check, so the final event 4 still reaches handlers and
		// reportResult after reset; any other event returns true at once.
		switch (updateEvent) {
		case 2:
		case 4:
			break;
		default:
			if (finished) {
				return true;
			}
		}

		Message msg = Message.obtain();
		Bundle updateProgress = new Bundle();
		// Stays 0 for event 0 and for unknown events; for example, event 3 sets 75.
		int progressPercent = 0;
		boolean shouldPostTouUpdateProgressChangedEvent = true;
		switch (updateEvent) {
		case 0: {
			msg.what = 0;
			int keyLength = decodeTable[3] - 1;
			int keyOffset = keyLength | 0x2d;
			updateProgress.putInt(decodeString(keyLength, keyOffset, keyOffset - 3).intern(), errorCode);
			AppContext.getEventBus().publish(AntivirusEventType.BasesUpdateStarted.newEvent(reason));
			break;
		}
		case 1:
			msg.what = 1;
			// Event 1 is the only event that stores a string under its key instead of errorCode.
			updateProgress.putString(decodeString(-decodeTable[51], 46, 30).intern(),
					decodeString(-decodeTable[51], decodeTable[34], 47).intern());
			progressPercent = STAGE_1_COMPLETION;
			break;
		case 2: {
			msg.what = 2;
			int keyLength = decodeTable[3] - 1;
			int keyOffset = keyLength | 0x2d;
			updateProgress.putInt(decodeString(keyLength, keyOffset, keyOffset - 3).intern(), errorCode);
			progressPercent = STAGE_2_COMPLETION;
			break;
		}
		case 3: {
			msg.what = 3;
			int keyLength = decodeTable[3] - 1;
			int keyOffset = keyLength | 0x2d;
			updateProgress.putInt(decodeString(keyLength, keyOffset, keyOffset - 3).intern(), errorCode);
			progressPercent = STAGE_3_COMPLETION;
			break;
		}
		case 4: {
			msg.what = 4;
			int keyLength = decodeTable[3] - 1;
			int keyOffset = keyLength | 0x2d;
			updateProgress.putInt(decodeString(keyLength, keyOffset, keyOffset - 3).intern(), errorCode);
			progressPercent = STAGE_4_COMPLETION;
			break;
		}
		default:
			// Unknown events publish no progress event, but handlers still get a message whose
			// what is the event number and a 500 message carrying 0.
			shouldPostTouUpdateProgressChangedEvent = false;
			break;
		}

		// Progress is posted only for known events and only until the update has finished
		if (!finished && shouldPostTouUpdateProgressChangedEvent) {
			AppContext.getEventBus().publish(AntivirusEventType.BasesUpdateProgressChanged.newEvent(progressPercent));
		}

		synchronized (handlers) {
			if (handlers.size() != 0) {
				// Each handler gets its own copy through Message.obtain(msg), because an Android
				// Message can be queued only once; msg itself is never sent.
				msg.setData(updateProgress);
				final Iterator<Handler> msgHandlers = handlers.iterator();
				Handler handler;
				while (msgHandlers.hasNext()) {
					handler = msgHandlers.next();
					handler.sendMessage(Message.obtain(msg));
				}
				// The second round goes to the same handlers, so each handler's queue holds the
				// event message before its 500 percentage message.
				Message uiProgressMessage = Message.obtain();
				uiProgressMessage.what = 500;
				updateProgress = new Bundle();
				int keyLength = decodeTable[3] - 1;
				int keyOffset = keyLength | 0x2d;
				updateProgress.putInt(decodeString(keyLength, keyOffset, keyOffset - 3).intern(), progressPercent);
				uiProgressMessage.setData(updateProgress);
				final Iterator<Handler> uiHandlers = handlers.iterator();
				while (uiHandlers.hasNext()) {
					handler = uiHandlers.next();
					handler.sendMessage(Message.obtain(uiProgressMessage));
				}
			}
		}
		// Event 4 ends the update: the result is reported and the status refreshed, and cloud info
		// is refreshed only for codes 0 and 1.
		if (updateEvent == 4) {
			reportResult(errorCode);
			StatusNotifier.refresh();
			if (errorCode == 0 || errorCode == 1) {
				CloudInfoHolder.getInstance().refreshCloudInfo();
			}
		}
		return false;
	}

	private void reportResult(int resultCode) {
		// Only the low 8 bits decide success. For example, 0x100 masks to 0 and takes the success
		// branch, while the already-latest branch compares the full resultCode with 1.
		int errorCode = resultCode & 0xff;
		if (errorCode == 0) {
			Reports.add(9, decodeString(-decodeTable[51], decodeTable[34], 47).intern());
			AppContext.getEventBus().publish(AntivirusEventType.BasesUpdated.newEvent());
		} else if (resultCode == 1) {
			Reports.add(74, decodeString(-decodeTable[51], decodeTable[34], 47).intern());
			AppContext.getEventBus().publish(AntivirusEventType.BasesAlreadyLatest.newEvent());
		} else {
			// A failure reports the masked code, but the error type is looked up from the unmasked
			// resultCode.
			Reports.add(10, new Serializable[] { decodeString(-decodeTable[51], decodeTable[34], 47).intern(),
					Integer.valueOf(errorCode) });
			AppContext.getEventBus().publish(
					AntivirusEventType.BasesUpdateFailed.newEvent(new AntivirusEventResult.UpdateResult(reportEvents, AntivirusUpdateError
							.getByErrorCode(resultCode))));
		}
		// Published after every outcome, including success; reset publishes the same event if
		// finished is still false.
		AppContext.getEventBus().publish(AntivirusEventType.BasesUpdateFinished.newEvent(new AntivirusEventResult.UpdateResult(reportEvents, null)));
	}

	@Override
	public int getType() {
		// Returns the constant 1. Its side effect of storing Updater.getInstance() is what close
		// depends on, so this must run before close.
		Utils.ensureSdkReady();
		updater = Updater.getInstance();
		return 1;
	}

	@Override
	public int close() {
		if (waitForReady) {
			// wait() is called while holding the monitor and the flag is rechecked in a loop, so a
			// spurious wakeup goes back to waiting. An interrupt is only printed and waiting
			// continues, so interrupting the thread does not end close.
			synchronized (readyFlag) {
				while (!readyFlag.get()) {
					try {
						readyFlag.wait();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		boolean updatingFailed = false;
		// Progress and the final outcome of updateAllBases arrive through onUpdateEvent. The value
		// returned here only says whether starting the update threw: 0 if not, -1 if it did.
		try {
			if (updateSource != null) {
				updater.updateAllBases(updateSource, this);
			} else {
				updater.updateAllBases(this);
			}
		} catch (final Exception e) {
			KMSLog.logException(TAG, decodeString(-decodeTable[52], decodeTable[3] - 1, decodeTable[6]).intern(), e);
			updatingFailed = true;
		}
		if (updatingFailed) {
			return -1;
		}
		return 0;
	}

	@Override
	public void reset() {
		// Publishes the finished event once and sets finished, which silences later progress from
		// onUpdateEvent.
		if (!finished) {
			AppContext.getEventBus().publish(AntivirusEventType.BasesUpdateFinished.newEvent(new AntivirusEventResult.UpdateResult(reportEvents, null)));
			finished = true;
		}
	}

	@Override
	public boolean isCancelled() {
		// True while the run must wait for readyFlag and the flag is still false; always false
		// when waitForReady is false.
		return waitForReady && !readyFlag.get();
	}

	@Override
	public boolean registerHandler(Handler handler) {
		// Holding readyFlag while checking and adding means a handler is rejected or added under
		// one view of the flag; locks are taken in the order readyFlag, then handlers.
		synchronized (readyFlag) {
			if (isCancelled()) {
				return false;
			} else {
				synchronized (handlers) {
					handlers.add(handler);
				}
				return true;
			}
		}
	}

	private static final byte[] decodeTable = new byte[] { 96, -2, -50, 1, -50,
			22, -1, -10, -3, 12, -5, 2, 79, -67, -16, 4, 10, -4, 8, 72, -32,
			-20, 55, -65, 2, -17, 15, -13, 84, -84, 6, 13, 4, -18, 16, 15, -12,
			-3, 18, -12, 50, -34, 1, -13, 14, -13, 1, 14, -13, -1, 10, -7, -26,
			13, 4, -18, 16, 70, -50, -17, -12, -3, 18, -12 };
	private static int decodeSeed = 134;

	/**
	 * Builds length+6 bytes. The first byte is start+69, and each later one subtracts the next
	 * table entry, beginning at decodeTable[position+5], and adds 1. Each byte becomes a char
	 * whose high byte is 0.
	 */
	private static String decodeString(int length, int start, int position) {
		int size = length + 6;
		byte[] table = decodeTable;
		int value = start + 69;
		int count = 0;
		int index = position + 4;
		byte[] result = new byte[size];
		if (table == null) {
			value = size + -value + 1;
		}
		while (true) {
			result[count++] = (byte) value;
			index++;
			if (count == size) {
				return new String(result, 0);
			}
			value = value + -table[index] + 1;
		}
	}
}
