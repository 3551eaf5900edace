/*
 * Runnable that wraps a DataHolder in a ResultBuffer and passes it to onDataChanged on the service
 * reached through the host's this$0 field.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.WearableListenerService;

public class DataEventTask
    implements Runnable
{
    final WearableListenerService.u96e3u7d93u672cu7fa9 listener;
    final DataHolder dataHolder;

    public DataEventTask(WearableListenerService.u96e3u7d93u672cu7fa9 host, DataHolder holder)
    {
        listener = host;
        dataHolder = holder;
    }

    public void run()
    {
        ResultBuffer databuffer = new ResultBuffer(dataHolder);

        try
        {
            listener.this$0.onDataChanged(databuffer);
        }
        finally
        {
            // Sits in finally so the buffer is released even when onDataChanged throws.
            databuffer.release();
        }
    }
}
