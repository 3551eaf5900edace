/*
 * Watches for SIM changes on a worker thread and reports them to a SimWatchObserver. start
 * registers three broadcast receivers and launches SimWatchWorker. The receivers store what they
 * see in shared fields and wake the worker through notify on lock. The worker compares the
 * provider's IMSI with the one in SimWatchStateRecord, updates the record, and calls the observer
 * when the stored IMSI is cleared or replaced. stop unregisters the receivers, then wakes,
 * interrupts and joins the worker.
 */
package app.core;

import static app.core.Preconditions2.requireNonNull;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.norsavia.simwatch.SimWatch;
import com.norsavia.simwatch.SimWatchObserver;
import com.norsavia.simwatch.SimWatchValidator;
import com.norsavia.simwatch.generic.SimWatchImsiProvider;

final class SimWatchImpl implements SimWatch
{
	/**
	 * Static, so it is shared by every instance in the process: start on any instance throws while
	 * another one is running.
	 */
	private static volatile boolean running;
	private static final byte[] encodedData = new byte[] { 2, -126, 95, 127, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8
			, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -21, -4, -19, 9, -8, -1, -19, 10, 9, -15, -1
			, 14, -13, -10, 7, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9
			, -8, -1, 62, -21, -10, -11, 0, 2, 9, -15, 7, -28, 16, -4, 9, -3, -24, -6, 20, -12, -21
			, 15, -7, 70, -67, -13, -8, 11, 2, -5, -23, 87, -85, -3, 17, -19, -4, 13, -1, -22, -12
			, 11, 2, -5, 66, -74, 5, -20, 81, -68, -5, -2, -11, 76, -87, 5, 7, -21, 6, 9, 0
			, -19, 13, -1, -10, -15, 87, -75, -7, -8, 13, -15, -2, -5, 3, -6, 13, -1, -24, -6, 20
			, -12, -21, 15, -7, 70, -80, -3, -7, 82, -85, -3, 17, -19, -4, 13, -1, -15, 8, -16
			, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62
			, -39, 8, -6, -20, 10, -3, 17, -21, 13, -28, 26, -7, 5, -15, 5, 0, -1, -22
			, -12, 11, 2, -5, 66, -85, -3, 17, -19, -4, 13, -1, 66, -79, -4, -5, 11, 67
			, -86, 10, 5, -15, 76, -81, -1, 9, -4 };
	private static int magic = 227;

	private final Context                    context;
	private final SimWatchObserver           observer;
	private final SimWatchImsiProvider       imsiProvider;
	private final SimWatchImsiWaiter         imsiWaiter;
	/**
	 * Persisted last IMSI and validated flag; in this class only the worker thread reads or
	 * changes it.
	 */
	private final SimWatchStateRecord        simState;
	private final BroadcastReceiver          extraReceiver;
	private final BroadcastReceiver          stopReceiver;
	private final BroadcastReceiver          stateReceiver;
	private final IntentFilter               extraFilter;
	private final IntentFilter               stopFilter;
	private final IntentFilter               stateFilter;
	/**
	 * The worker waits on this monitor; each receiver and stop call notify on it to wake the
	 * worker early.
	 */
	private final Object                     lock;
	private       Thread                     workerThread;
	/**
	 * Written by SimStateExtraReceiver; while true it ends the waits in shouldStopWaiting and
	 * hasSimStateOrFlag.
	 */
	private       boolean                    stateFlag;
	/**
	 * Both stop and StopActionReceiver may unregister the extra and state receivers, so this keeps
	 * them from doing it twice.
	 */
	private       boolean                    receiversReleased;
	/**
	 * Wall-clock time of the last state broadcast that did not report absence, or -1;
	 * waitForSimState keeps waiting only while this is under 10 seconds old.
	 */
	private       long                       lastStateTime;


	SimWatchImpl(Context context, SimWatchStateRecord simState, SimWatchImsiProvider imsiProvider, SimWatchImsiWaiter imsiWaiter, SimWatchObserver observer)
	{
		this.context      = requireNonNull(context);
		this.observer     = requireNonNull(observer);
		this.imsiProvider = requireNonNull(imsiProvider);
		this.imsiWaiter   = requireNonNull(imsiWaiter);
		this.simState     = requireNonNull(simState);

		extraReceiver = new SimStateExtraReceiver();
		stopReceiver  = new StopActionReceiver();
		stateReceiver = new SimStateChangeReceiver();

		extraFilter = new IntentFilter(decodeString(151, -encodedData[20], encodedData[64]));
		stopFilter  = new IntentFilter(decodeString(encodedData[64], encodedData[92], encodedData[64]));
		stateFilter = new IntentFilter(decodeString(36, encodedData[79], encodedData[64]));

		lock = new Object();
		// With -1, isLastStateRecent is false until a state broadcast arrives, so the first
		// waitForSimState returns at once.
		lastStateTime = -1;
	}


	// Строки хранятся в закодированном виде и восстанавливаются при обращении.
	private static String decodeString(int indexSeed, int lengthSeed, int valueSeed)
	{
		// Builds lengthSeed + 20 bytes. The first is 97 - valueSeed, and each later one subtracts
		// the next table entry plus 2 from the one before, reading from indexSeed + 4.
		int value = 97 - valueSeed;
		int index = indexSeed + 4;
		final byte[] data = encodedData;
		int pos = 0;
		int size = lengthSeed + 20;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null)
		{
			index++;
			value = value + -last - 2;
		}

		while (true)
		{
			out[pos] = (byte) value;
			if (pos++ == last)
			{
				return new String(out, 0).intern();
			}

			byte delta = data[index];
			index++;
			value = value + -delta - 2;
		}
	}


	@Override
	public final synchronized void start()
	{
		if (running)
		{
			final String msg = decodeString(encodedData[81], encodedData[8], encodedData[36]);
			throw new IllegalStateException(msg);
		}

		try
		{
			// Reset so that the next stop unregisters the extra and state receivers again.
			receiversReleased = false;
			context.registerReceiver(extraReceiver, extraFilter);
			context.registerReceiver(stopReceiver,  stopFilter);
			context.registerReceiver(stateReceiver, stateFilter);

			// A new Thread is made on every start, since a Thread object cannot be started twice.
			workerThread = new Thread(new SimWatchWorker());
			workerThread.start();
			// Set only after the thread has started, so running stays false if any earlier step
			// throws.
			running = true;
		}
		catch (IllegalThreadStateException ex)
		{
			final String msg = decodeString(189, encodedData[21], encodedData[14]);
			throw new IllegalStateException(msg, ex);
		}
	}


	@Override
	public final void stop()
	{
		synchronized (this)
		{
			if (!running)
			{
				final String msg = decodeString(132, encodedData[64], encodedData[36]);
				throw new IllegalStateException(msg);
			}

			try
			{
				// Skipped when StopActionReceiver has already released these two; stopReceiver is
				// still registered in either case and is released next.
				if (!receiversReleased)
				{
					context.unregisterReceiver(extraReceiver);
					context.unregisterReceiver(stateReceiver);
					receiversReleased = true;
				}
				context.unregisterReceiver(stopReceiver);

				// notify wakes a worker blocked in lock.wait. interrupt then makes its current or
				// next wait or sleep throw InterruptedException, which ends run. join holds the
				// caller until run returns.
				synchronized (lock)
				{
					lock.notify();
				}

				workerThread.interrupt();
				workerThread.join();
				running = false;
			}
			catch (InterruptedException ex)
			{
				final String msg = decodeString(93, encodedData[76], encodedData[14]);
				throw new IllegalStateException(msg, ex);
			}
		}
	}


	/**
	 * On its action, unregisters only the extra and state receivers; the worker keeps running and
	 * stopReceiver stays registered until stop.
	 */
	class StopActionReceiver extends BroadcastReceiver
	{
		private static final byte[] encodedData = new byte[] { 35, -7, 78, 5, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11
				, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 24, 7, 22, -6, 11, 4, 22
				, -7, -6, 18, 4, -11, 16, 13, -4 };
		private static int seed = 163;


		private StopActionReceiver()
		{
		}


		/**
		 * The size is 37 - 4 * lengthSeed and the first byte is 97 - 2 * valueSeed. Reading starts
		 * at 3 * indexSeed + 4, and each later byte adds the next entry minus 5 to the one before.
		 */
		private static String decodeString(int lengthSeed, int valueSeed, int indexSeed)
		{
			int index = indexSeed * 3 + 4;
			int size = 37 - lengthSeed * 4;
			final byte[] data = StopActionReceiver.encodedData;
			int pos = 0;
			int value = 97 - valueSeed * 2;
			byte[] out = new byte[size];
			if(data == null) {
				index++;
				value = size + value - 5;
			}

			while(true) {
				out[pos++] = ((byte)value);
				if(pos == size) {
					return new String(out, 0);
				}

				byte delta = data[index];
				index++;
				value = value + delta - 5;
			}
		}


		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			final String intentAction = decodeString(encodedData[9], encodedData[9], encodedData[9]).intern();

			if
			(!action.equals(intentAction)) return;

			// Locks the outer instance, the same monitor stop holds, so this check and
			// unregistering cannot interleave with stop.
			synchronized (SimWatchImpl.this)
			{
				if (!receiversReleased)
				{
					SimWatchImpl.this.context.unregisterReceiver(extraReceiver);
					SimWatchImpl.this.context.unregisterReceiver(stateReceiver);
					receiversReleased = true;
				}
			}
		}
	}

	class SimStateExtraReceiver extends BroadcastReceiver
	{
		private static final byte[] encodedData = new byte[] { 101, -111, -2, 124, -8, 9, -8, -6, -4, -5, -18
				, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7
				, -22, 6, -11, -4, 59, -42, 5, -9, -23, 7, -6, 14, -24, 10, -31
				, 23, -10, 2, -18, 2, -3, -4 };
		private static int seed = 144;


		private SimStateExtraReceiver()
		{
		}


		private static String decodeString(int indexSeed, int lengthSeed, int valueSeed)
		{
			// The size is lengthSeed + 2 and the first byte is 115 - valueSeed. Reading starts at
			// 10 - indexSeed, and each later byte subtracts the entry plus 5 from the one before.
			int index = 10 - indexSeed;
			final byte[] data = SimStateExtraReceiver.encodedData;
			int value = 115 - valueSeed;
			int size = lengthSeed + 2;
			int pos = 0;
			byte[] out = new byte[size];
			int last = size - 1;
			if(data == null) {
				int start = index;
				index++;
				value = start + -last - 5;
			}
			while(true) {
				out[pos] = ((byte)value);
				if((pos++) == last) {
					return new String(out, 0);
				}

				byte delta = data[index];
				index++;
				value = value + -delta - 5;
			}
		}


		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			final byte actionKey = encodedData[15];
			final String intentAction = decodeString(actionKey, actionKey | 0x25, -encodedData[10]).intern();

			if	(!action.equals(intentAction)) return;

			final String extraKey = decodeString(encodedData[14], encodedData[15], encodedData[15]).intern();
			final String stateExtra = intent.getStringExtra(extraKey);

			// True only when the extra equals one fixed string, ignoring case; any other value of
			// this action sets the flag back to false.
			SimWatchImpl.this.stateFlag = stateExtra.equalsIgnoreCase(decodeString(encodedData[27], -encodedData[8], encodedData[35]).intern());

			// The notify comes after the flag is written, so a waiting worker sees the new value
			// when it rechecks.
			synchronized (lock)
			{
				lock.notify();
			}
		}
	}


	class SimStateChangeReceiver extends BroadcastReceiver
	{
		private static final byte[] encodedData = new byte[] { 42, 110, -49, -50, 18, -5, 19, 2, -1, 0, -49, 64
				, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 24, 13, 14
				, 3, 1, -6, 18, -4, 31, -13, 7, -6, 6, 6, -14, 24, -10 };
		private static int seed = 109;


		private SimStateChangeReceiver()
		{
		}


		private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)
		{
			// The index starts at 38 - 34 * indexSeed, the first byte is 18 * valueSeed + 97, and
			// the size is 30 * lengthSeed + 5; each later byte adds the entry minus 5.
			int index = 38 - indexSeed * 34;
			int value = valueSeed * 18 + 97;
			int size = lengthSeed * 30 + 5;
			int pos = 0;
			final byte[] data = SimStateChangeReceiver.encodedData;
			byte[] out = new byte[size];
			int last = size - 1;
			if(data == null) {
				value = last + value - 5;
				index++;
			}

			while(true) {
				out[pos] = ((byte)value);
				if(pos == last) {
					return new String(out, 0);
				}

				pos++;
				value = value + data[index] - 5;
				index++;
			}
		}


		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			final String intentAction = decodeString(encodedData[29], encodedData[9], encodedData[29]).intern();

			if (!action.equals(intentAction))
			{
				return;
			}

			final String keyAbsent = decodeString(encodedData[9], encodedData[29], encodedData[9]).intern();

			final boolean absent = intent.getBooleanExtra(keyAbsent, false);
			synchronized (lock)
			{
				// An absent report resets the time to -1, which ends the wait in waitForSimState;
				// any other report restarts its 10-second window.
				lastStateTime = absent ? -1 : System.currentTimeMillis();
				lock.notify();
			}
		}
	}


	/**
	 * Passed to the observer with every reported change. Both of its methods are empty, so
	 * whichever one the observer calls has no effect on the watch.
	 */
	class EmptySimWatchValidator implements SimWatchValidator
	{
		private EmptySimWatchValidator()
		{
		}


		@Override
		public void invalidateSimChange()
		{
		}


		@Override
		public void validateSimChange()
		{
		}
	}


	class SimWatchWorker implements Runnable
	{
		private static final byte[] encodedData = new byte[] { 16, 51, 82, -98, -6, -7, 4, 6, 13, -11
				, 11, 8, -12, 0, 13, 1, 8, -14, 3 };
		private static int seed = 214;


		private SimWatchWorker()
		{
		}


		/**
		 * uptimeMillis counts from boot, so this limit only matters for a watch started in the
		 * first minute. Example: started at uptime 20 s with no IMSI or flag, the 30-second waits
		 * end near 50 s and then near 80 s, where 60 s has passed and waiting stops. A notify can
		 * end any wait sooner.
		 */
		private boolean shouldStopWaiting()
		{
			return
					stateFlag || imsiProvider.getImsi() != null
					|| SystemClock.uptimeMillis() >= 60000L;
		}


		/**
		 * Returns at once if no state broadcast came in the last 10 seconds. Example: a broadcast
		 * at t = 0 with no IMSI gives a wait that ends by t = 10 s, when the time is no longer
		 * recent; a flag or an IMSI seen after a wake-up ends it sooner.
		 */
		private void waitForSimState() throws InterruptedException
		{
			while (isLastStateRecent() && !hasSimStateOrFlag())
			{
				synchronized (lock)
				{
					lock.wait(10000);
				}
			}
		}


		private boolean isLastStateRecent()
		{
			// -1 always fails here, because the current time minus 10000 is far above zero.
			return lastStateTime >= System.currentTimeMillis() - 10000;
		}


		private static String decodeString(int lengthSeed, int indexSeed, int valueSeed)
		{
			int pos = 0;
			final byte[] data = SimWatchWorker.encodedData;
			// The index starts at 4 - 2 * indexSeed, the size is 3 * lengthSeed + 16, and the
			// first byte is 2 * valueSeed + 97. Each later byte subtracts the entry from the one
			// before and adds 2.
			int index = 4 - indexSeed * 2;
			int size = lengthSeed * 3 + 16;
			int value = valueSeed * 2 + 97;
			byte[] out = new byte[size];
			if(data == null) {
				value = index + -value + 2;
				index++;
			}

			while(true) {
				out[pos] = ((byte)value);
				if((++pos) == size) {
					return new String(out, 0);
				}

				value = value + -data[index] + 2;
				index++;
			}
		}


		private void handleSimChange() throws InterruptedException
		{
			synchronized (lock)
			{
				// While the setting is nonzero and no IMSI is readable, this waits with no
				// timeout, so only a notify from a receiver or stop moves it on.
				while
				(isSettingEnabled(context.getContentResolver())
						&& TextUtils.isEmpty(imsiProvider.getImsi())
				)
				{
					lock.wait();
				}
			}

			waitForSimState();
			imsiWaiter.waitUntilSettled(imsiProvider);

			String name = imsiProvider.getImsi();

			// If the waiters ended without an IMSI, waits in 30-second steps until
			// shouldStopWaiting holds, then reads once more; the result may still be empty.
			if (TextUtils.isEmpty(name))
			{
				synchronized (lock)
				{
					while (!shouldStopWaiting())
					{
						lock.wait(30000);
					}
					name = imsiProvider.getImsi();
				}
			}

			// Only a record validated by an earlier check reports a change; on the first check
			// ever, the IMSI is simply stored below.
			if
			(
					simState.isValidated() &&
							!simState.matchesImsi(name)
			)
			{
				// Example: stored A with new name B clears, then sets, then calls the observer
				// once. Stored A with an empty name only clears, and still calls it. Nothing
				// stored with an empty name calls nothing.
				boolean what = false;
				if
				(
					simState.hasImsi()
				)
				{
					what = true;
					simState.clearImsi();
				}
				if
				(
					!TextUtils.isEmpty(name)
				)
				{
					what = true;
					simState.setImsi(name);
				}

				if (what)
				{
					final SimWatchValidator validator = new EmptySimWatchValidator();
					observer.validateSimChange(validator);
				}
			}
			// Runs on every path and stores name even when it is null or empty, replacing any
			// stored IMSI.
			simState.markValidated();
			simState.setImsi(name);
		}


		@SuppressWarnings("deprecation")
		private boolean isSettingEnabled(ContentResolver resolver)
		{
			int value;
			boolean enabled = false;
			// Reads the same setting name from Settings.System up to API 17 and from
			// Settings.Global above that; a missing setting reads as 0, which gives false.
			if(Build.VERSION.SDK_INT <= 17) {

				byte key = encodedData[13];
				String settingName = decodeString(key, key, key).intern();
				value = Settings.System.getInt(resolver, settingName, 0);
			}
			else {
				byte key = encodedData[13];
				String settingName = decodeString(key, key, key).intern();

				value = Settings.Global.getInt(resolver, settingName, 0);
			}

			if(value != 0) {
				enabled = true;
			}

			return enabled;
		}


		/**
		 * The same test as shouldStopWaiting but without the uptime limit. An empty but non-null
		 * IMSI counts as present here, unlike the TextUtils.isEmpty checks.
		 */
		private boolean hasSimStateOrFlag()
		{
			return
					stateFlag || imsiProvider.getImsi() != null
			;
		}


		@Override
		public void run()
		{
			try
			{
				handleSimChange();

				// Checks the interrupt flag in case stop interrupted the thread while it was not
				// blocked.
				while (!Thread.currentThread().isInterrupted())
				{
					imsiWaiter.waitUntilSettled(imsiProvider);
					waitForSimState();

					final boolean hadImsi = simState.hasImsi();

					final String name = imsiProvider.getImsi();

					// An empty IMSI is compared only when the setting is zero; otherwise this
					// round leaves the record unchanged.
					final boolean canCompare =
							(!isSettingEnabled(context.getContentResolver())
							|| !TextUtils.isEmpty(name));

					// Unlike handleSimChange this does not test isValidated, since handleSimChange
					// has already marked the record.
					if (canCompare && !simState.matchesImsi(name))
					{
						boolean what = false;
						if (hadImsi)
						{	what = true;
							simState.clearImsi();
						}
						if (!TextUtils.isEmpty(name))
						{	what = true;
							simState.setImsi(name);
						}
						if (what)
						{
							final SimWatchValidator validator =
									new EmptySimWatchValidator();
							observer.validateSimChange(validator);
						}
					}

					// Waits with no timeout until a receiver or stop notifies; each wake-up runs
					// one more comparison.
					synchronized (lock)
					{
						lock.wait();
					}
				}
			}
			catch (InterruptedException ex)
			{
				// Стоп сигнал
			}
		}
	}


	/**
	 * Blocks until the SIM counts as settled by the implementation's rule; an InterruptedException
	 * from it ends the worker's run.
	 */
	interface SimWatchImsiWaiter
	{
		void waitUntilSettled(SimWatchImsiProvider provider) throws InterruptedException;
	}
}
