/*
 * Runnable that delivers a Group to the service reached through the host's this$0 field, by
 * calling that service's 難經本義 overload for Group.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class ConnectionTask
    implements Runnable
{

    public ConnectionTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, Group s)
    {
        listener = host;
        nodeInfo = s;
    }

    public void run()
    {
        listener.this$0.難經本義(nodeInfo);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final Group nodeInfo;
}
