package app.core;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

/** Опрашивает состояние SIM каждые 10 секунд, пока оно не станет Ready или Absent. */
final class PollingImsiWaiter implements SimWatchImpl.SimWatchImsiWaiter
{
	@Override
	public void waitUntilSettled(SimWatchImsiProvider provider) throws InterruptedException
	{
		SimWatchImsiProvider.State simState = provider.getSimState();
		while
				(simState != SimWatchImsiProvider.State.Ready
						&& simState != SimWatchImsiProvider.State.Absent)
		{
			Thread.sleep(10000);
			simState = provider.getSimState();
		}
	}
}
