package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class ChannelEventTask
    implements Runnable
{

    public ChannelEventTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, Item3 item)
    {
        listener = host;
        channel = item;
    }

    public void run()
    {
        // The Item3 static type selects the matching 難經本義 overload on the service.
        listener.this$0.難經本義(channel);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final Item3 channel;
}
