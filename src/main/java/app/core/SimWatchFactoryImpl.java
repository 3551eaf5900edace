/*
 * Builds SimWatchImpl instances that share the injected context, state storage and IMSI provider.
 * Each call creates a fresh SimWatchStateRecord, which reads the persisted state from storage. The
 * two methods differ only in the waiter that decides how long the worker waits for the SIM to
 * settle.
 */
package app.core;

import static app.core.Preconditions2.requireNonNull;

import android.content.Context;

import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.simwatch.SimWatch;
import com.norsavia.simwatch.SimWatchFactory;
import com.norsavia.simwatch.SimWatchObserver;
import com.norsavia.simwatch.generic.SimWatchImsiProvider;

public class SimWatchFactoryImpl implements SimWatchFactory
{
	private final Context                context;
	private final ServiceStateStorage    storage;
	private final SimWatchImsiProvider   imsiProvider;


	public SimWatchFactoryImpl(Context context, ServiceStateStorage storage, SimWatchImsiProvider imsiProvider)
	{
		this.context      = requireNonNull(context);
		this.storage      = requireNonNull(storage);
		this.imsiProvider = requireNonNull(imsiProvider);
	}


	/**
	 * PollingImsiWaiter rechecks every ten seconds until the SIM state is Ready or Absent, with no
	 * upper bound on the total wait.
	 */
	@Override
	public SimWatch createSimWatchForSafeEnvironment(SimWatchObserver observer)
	{
		final SimWatchStateRecord simWatchStateRecord = new SimWatchStateRecord(storage);
		final SimWatchImpl simWatch = new SimWatchImpl(
				context,
				simWatchStateRecord,
				imsiProvider,
				new PollingImsiWaiter(),
				observer
		);

		return simWatch;
	}


	@Override
	public SimWatch createSimWatchForUnsafeEnvironment(SimWatchObserver observer)
	{
		final SimWatchStateRecord simWatchStateRecord = new SimWatchStateRecord(storage);
		// Если IMSI уже сохранён, допускается одно ожидание, иначе ожидания нет.
		final int pinWaitLimit   = simWatchStateRecord.hasImsi() ? 1 : 0;
		// TimedImsiWaiter leaves its loop once either counter reaches its limit. A zero here skips
		// the loop, and a one allows a single sleep.
		final int readyWaitLimit = simWatchStateRecord.hasImsi() ? 1 : 0;

		final SimWatchImpl simWatch = new SimWatchImpl(
				context,
				simWatchStateRecord,
				imsiProvider,
				new TimedImsiWaiter(pinWaitLimit, readyWaitLimit),
				observer
		);

		return simWatch;
	}
}
