/*
 * Runnable that carries a Reading to a zzj target. The constructor stores the host, the target and
 * the Reading, and run hands the Reading to the target's 難經本義 method.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.zzj;

public class ChannelClosedTask
    implements Runnable
{

    public ChannelClosedTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, zzj target, Reading q)
    {
        listener = host;
        channelClient = target;
        capabilityInfo = q;
    }

    public void run()
    {
        // The Reading's static type selects which 難經本義 overload on zzj is called.
        channelClient.難經本義(capabilityInfo);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final zzj channelClient;
    final Reading capabilityInfo;
}
