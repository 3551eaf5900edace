/*
 * Runnable that delivers a DataRecord2 to the 難經本義 overload of the service reached through the
 * host's this$0 field.
 */
package app.core;

import com.google.android.gms.wearable.WearableListenerService;

public class MessageEventTask
    implements Runnable
{

    public MessageEventTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, DataRecord2 record)
    {
        listener = host;
        event = record;
    }

    public void run()
    {
        listener.this$0.難經本義(event);
    }

    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final DataRecord2 event;
}
