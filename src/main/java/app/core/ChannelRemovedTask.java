package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class ChannelRemovedTask
    implements Runnable
{

    public ChannelRemovedTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, Record2 item)
    {
        listener = host;
        channel = item;
    }

    public void run()
    {
        // Passes the Record2 to the service's 僅輸入原文, not to its 難經本義 overload.
        listener.this$0.僅輸入原文(channel);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final Record2 channel;
}
