/*
 * Runs in the background and starts one ServiceConnector task per adapter key listed in the
 * snapshot's response. It then waits on those tasks in start order and reports a single outcome to
 * the zzhg callback through the main handler. Connectors report back through KeyRegistry:
 * registerKey marks a key as answered, and registerKeyWithCode does nothing here. The first
 * waited-on task whose key is registered produces a result with code -2 through ResponsePoster. If
 * none qualifies, a result with code 3 goes out through FailurePoster.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.internal.zzhg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Future;

@Keep
public class ResponseCollector extends BackgroundTask implements KeyRegistry {
    /**
     * Guards registeredKeys, queuedKeys and futures, since registerKey can change the set while
     * doWork reads it.
     */
    private final Object lock;
    private final HashSet<String> registeredKeys;
    /**
     * Grows in step with futures, so index i in one list matches index i in the other.
     */
    private final ArrayList<String> queuedKeys;
    private final ArrayList<Future> futures;
    private final Context context;
    private final String applicationInfo;
    private final AdLoadResult.Snapshot snapshot;
    final zzhg callback;

    public ResponseCollector(Context context, String applicationInfo, AdLoadResult.Snapshot adRequestConfiguration, zzhg AppLog) {
        this.futures = new ArrayList();
        this.queuedKeys = new ArrayList();
        this.registeredKeys = new HashSet();
        this.lock = new Object();
        this.context = context;
        this.applicationInfo = applicationInfo;
        this.snapshot = adRequestConfiguration;
        this.callback = AppLog;
    }

    /**
     * Skips the key when the callback has no holder for it, or the holder lacks a listener or a
     * connection. In that case neither a future nor a queued key is added.
     */
    private void loadAndQueue(String adPayload, String creative) {
        synchronized (lock) {
            ConnectionHolder holder = callback.難經本義卷上(adPayload);
            if (holder != null && holder.getListener() != null && holder.getConnection() != null) {
                BackgroundTask task = new ServiceConnector(context, adPayload, applicationInfo, creative, snapshot, holder, this);
                futures.add(task.get2());
                queuedKeys.add(adPayload);
            }
        }
    }

    @Override
    public void doWork() {
        for (ArticleEntry entry : snapshot.size.items) {
            String creative = entry.extras;
            for (String adPayload : entry.items) {
                loadAndQueue(adPayload, creative);
            }
        }
        // Waits in the order tasks were started, so an earlier registered key wins even if a later
        // task finished first.
        for (int i = 0; i < futures.size(); i++) {
            try {
                futures.get(i).get();
            } catch (InterruptedException e) {
                // Interruption stops all waiting and falls through to the code-3 result.
                break;
            } catch (Exception e2) {
                // A task that failed or was cancelled is skipped without checking its key.
                continue;
            }
            synchronized (lock) {
                if (registeredKeys.contains(queuedKeys.get(i))) {
                	String creative = queuedKeys.get(i);
                    // Carries code -2, the matched key in the contentUrl slot, and
                    // request.duration as displayTime.
                    AdLoadResult result = new AdLoadResult(snapshot.source.callback, null, snapshot.request.tags, -2, snapshot.request.labels, snapshot.request.references, snapshot.request.priority, snapshot.request.size, snapshot.source.format, snapshot.request.pinned, snapshot.size.items.get(i), null, creative, snapshot.size, null, snapshot.request.lastModified, snapshot.metadata, snapshot.request.timestamp, snapshot.startTime, snapshot.request.duration, snapshot.request.summary, snapshot.extras, null);
                    DeviceInfoHelper.mainHandler.post(new ResponsePoster(this, result));
                    // Returning here ensures only one result is posted per run.
                    return;
                }
            }
        }
        // Reached when no waited-on key was registered, when waiting was interrupted, or when no
        // task was queued. sourceRequest and contentUrl are null here.
        AdLoadResult result = new AdLoadResult(snapshot.source.callback, null, snapshot.request.tags, 3, snapshot.request.labels, snapshot.request.references, snapshot.request.priority, snapshot.request.size, snapshot.source.format, snapshot.request.pinned, null, null, null, snapshot.size, null, snapshot.request.lastModified, snapshot.metadata, snapshot.request.timestamp, snapshot.startTime, snapshot.request.duration, snapshot.request.summary, snapshot.extras, null);
        DeviceInfoHelper.mainHandler.post(new FailurePoster(this, result));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void registerKey(String key) {
        synchronized (lock) {
            registeredKeys.add(key);
        }
    }

    @Override
    public void registerKeyWithCode(String key, int i) {
    }
}
