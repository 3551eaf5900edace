/*
 * Runnable that lets an Instruction act on the service reached through the host's this$0 field, by
 * calling its dispatch with that service.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class NodeTask
    implements Runnable
{

    public NodeTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, Instruction t)
    {
        listener = host;
        nodeHandler = t;
    }

    public void run()
    {
        nodeHandler.dispatch(listener.this$0);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final Instruction nodeHandler;
}
