/*
 * Waits for the SIM to settle using a bounded number of sleeps. It sleeps 60 s for each WaitingPin
 * reading and 30 s for each WaitingReady reading. It returns when the state reads Ready, when it
 * starts as Ready or Absent, or when either counter reaches its limit.
 */
package app.core;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

final class TimedImsiWaiter implements SimWatchImpl.SimWatchImsiWaiter
{
	private final int pinWaitLimit;
	private final int readyWaitLimit;


	TimedImsiWaiter(int pinWaitLimit, int readyWaitLimit)
	{
		this.pinWaitLimit   = pinWaitLimit;
		this.readyWaitLimit = readyWaitLimit;
	}


	@Override
	public void waitUntilSettled(SimWatchImsiProvider provider) throws InterruptedException
	{
		if
				(provider.getSimState() == SimWatchImsiProvider.State.Ready
				||       provider.getSimState() == SimWatchImsiProvider.State.Absent)
		{
			return;
		}

		int pinWaitCount   = 0;
		int readyWaitCount = 0;

		// Example: with limits 1 and 1 and the SIM in WaitingPin, it sleeps 60 s once,
		// pinWaitCount becomes 1, and the loop ends whatever the state is.
		while (pinWaitCount < pinWaitLimit && readyWaitCount < readyWaitLimit)
		{
			switch (provider.getSimState())
			{
				case Ready:      return;
				case WaitingPin:
					Thread.sleep(60000); // 60 секунд
					pinWaitCount++;
					break;
				case WaitingReady:
					Thread.sleep(30000); // 30 секунд
					readyWaitCount++;
					break;
			}
		}
	}
}
