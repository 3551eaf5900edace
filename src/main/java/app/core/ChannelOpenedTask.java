/*
 * Runnable that carries a Measurement to a zzj target. The constructor stores the host, the target
 * and the Measurement, and run hands the Measurement to the target's 難經本義 method.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.zzj;

public class ChannelOpenedTask
    implements Runnable
{

    public ChannelOpenedTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, zzj target, Measurement r)
    {
        listener = host;
        channelClient = target;
        channelInfo = r;
    }

    public void run()
    {
        // The Measurement's static type selects which 難經本義 overload on zzj is called.
        channelClient.難經本義(channelInfo);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final zzj channelClient;
    final Measurement channelInfo;
}
