/*
 * Sends queued RequestItems to the server through the CommandManager, one item per processItem
 * call. It builds on QueueProcessor, which receives the file and both executors. The constructor
 * registers this processor with the CommandManager. Each failure type gets its own answer: wait a
 * minute, report the error and finish the item, or defer the whole processor until the network
 * returns.
 */
package app.core;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.RequestItem;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.antitheft.remoting.ServerErrorException;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class RequestProcessor2 extends QueueProcessor {
    private final CommandManager commandManager;
    private final ServerErrorListener errorListener;

    public RequestProcessor2(File file, CommandManager loader, Executor executor, TaskExecutor queueProcessor, ServerErrorListener errorListener1) {
        super(file, executor, queueProcessor);
        this.commandManager = loader;
        loader.setRequestProcessor(this);
        this.errorListener = errorListener1;
    }

    @Override
    protected boolean processItem(QueueItem item) throws InterruptedException {
        RequestItem request = (RequestItem) item;
        try {
            this.commandManager.sendRequest(false, request.getApi(), request.getJsonData(), request.getUniqueRequestId());
            // Only a send that throws nothing marks the item FINISHED. Protocol and JSON errors
            // are dropped, leaving the status unchanged and returning true.
            item.setStatus(QueueItem.ItemStatus.FINISHED);
        } catch (WrongProtocolException e) {
        } catch (ServerErrorException e2) {
            e2.printStackTrace();
            // Error 100 waits 60000 ms and returns true with the item still unfinished. Any other
            // code is reported, and the item is closed as FINISHED. An interrupt during the wait
            // throws InterruptedException to the caller.
            if (e2.getError() == 100) {
                Thread.sleep(60000);
            } else {
                this.errorListener.onServerError(e2);
                request.setStatus(QueueItem.ItemStatus.FINISHED);
                return false;
            }
        } catch (ConnectionProblemException e22) {
            e22.printStackTrace();
            if (!KMSApplication.isNetworkAvailable()) {
                // With no network, this processor is handed to the deferred queue and false is
                // returned. With the network up, it waits 60000 ms and returns true.
                getDeferredQueue().execute(this);
                return false;
            }
            Thread.sleep(60000);
        } catch (JSONException e3) {
        }
        return true;
    }
}
