package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class ChannelEventTask
    implements Runnable
{

    public ChannelEventTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, Record2 item)
    {
        listener = host;
        channel = item;
    }

    public void run()
    {
        // The Record2 static type selects the matching 難經本義 overload on the service.
        listener.this$0.難經本義(channel);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final Record2 channel;
}
