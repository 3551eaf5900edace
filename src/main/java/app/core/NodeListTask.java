/*
 * Runnable that passes a list of nodes to onConnectedNodes on the service reached through the
 * host's this$0 field.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

public class NodeListTask
    implements Runnable
{

    public NodeListTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, List list)
    {
        listener = host;
        nodes = list;
    }

    public void run()
    {
        listener.this$0.onConnectedNodes(nodes);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final List nodes;
}
