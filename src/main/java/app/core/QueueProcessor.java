/*
 * Base class for a work queue kept on disk as a serialized LinkedHashSet, where every
 * read-modify-write synchronizes on the File object. onItemsChanged stores items and schedules a
 * run. run hands each NEW item, in stored order, to the subclass's processItem, removes FINISHED
 * items and moves newly RUNNING ones to the end. It re-reads the file and repeats until no NEW
 * items are left, processItem returns false or the processor is cancelled. An AtomicBoolean allows
 * one run at a time, and a request made during a run is honoured when that run ends.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;

import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class QueueProcessor implements QueueItemListener, Runnable {
    /**
     * True when assertions are off, so the check in removeItem throws only when assertions are
     * enabled.
     */
    private static final boolean assertionsDisabled = !QueueProcessor.class.desiredAssertionStatus();
    private static final byte[] encodedStrings = {(byte) 82, (byte) -34, (byte) -54, (byte) 54, (byte) 49, (byte) -7, (byte) 13, (byte) -9, (byte) -4, (byte) 0, (byte) 13, (byte) -74, (byte) 71, (byte) 15, (byte) 2, (byte) -1, (byte) 5, (byte) -66, (byte) -12, (byte) 52, (byte) 21, (byte) 6, (byte) 7, (byte) 8, (byte) 1, (byte) -16, (byte) 13, (byte) 2, (byte) -74, (byte) 67, (byte) 17, (byte) 2, (byte) -2, (byte) -1, (byte) -4, (byte) 0, (byte) 21, (byte) -9, (byte) 8, (byte) 1, (byte) -76, (byte) 81, (byte) 5, (byte) -80, (byte) 70, (byte) 3, (byte) 9, (byte) -5, (byte) 17, (byte) -13, (byte) -67, (byte) 75, (byte) 13, (byte) 1, (byte) -81, (byte) 70, (byte) -1, (byte) 21, (byte) -17, (byte) -49, (byte) 47, (byte) 8, (byte) -9, (byte) -19, (byte) 22, (byte) 3, (byte) -2, (byte) 3, (byte) -19, (byte) 38, (byte) -14, (byte) 18, (byte) -14, (byte) -26, (byte) 38, (byte) 5, (byte) -2, (byte) -19, (byte) 12, (byte) 12, (byte) -4, (byte) -23, (byte) 37, (byte) -10, (byte) 10};
    private static int keyOffset = 39;
    /**
     * Set by compareAndSet at the start of run and cleared in its finally block.
     */
    private AtomicBoolean running = new AtomicBoolean();
    /**
     * Never reset once set, so a cancelled processor stops scheduling and processing for good.
     */
    private volatile boolean cancelled;
    /**
     * Set by schedule and cleared at the start of each pass, so the finally block can tell whether
     * a request arrived during the run.
     */
    private volatile boolean scheduleRequested;
    /**
     * If several requests arrive during one run, the last flag wins.
     */
    private volatile boolean requestedNetworkDependent;
    /**
     * When null, work always goes to the executor, whatever the network state.
     */
    private TaskExecutor deferredQueue;
    private Executor executor;
    /**
     * Only touched inside run, where the running flag keeps it single-threaded.
     */
    private boolean firstRun = true;
    /**
     * Also the monitor for every access to the stored set.
     */
    private final File storageFile;
    private PowerManager.WakeLock wakeLock;

    /**
     * Returning false ends the current pass; the item's status is read again afterwards to decide
     * whether to remove or requeue it.
     */
    protected abstract boolean processItem(QueueItem queueItem) throws InterruptedException;

    public QueueProcessor(File file, Executor executor, TaskExecutor deferredQueue) {
        this.storageFile = file;
        this.deferredQueue = deferredQueue;
        this.executor = executor;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onItemsChanged(QueueItem[] queueItemArr) {
        // Only the first item's network flag decides how the run is scheduled, so the array must
        // hold at least one item.
        storeItems(queueItemArr);
        schedule(queueItemArr[0].isNetworkDependant());
    }

    /**
     * Schedules with networkDependent false, so the run goes straight to the executor.
     */
    void scheduleIfNeeded() {
        if (!isQueueEmpty()) {
            schedule(false);
        }
    }

    private void schedule(boolean networkDependent) {
        // No-op while a run is active; that run re-reads the file on each pass, or schedules
        // again when it ends after this request.
        this.requestedNetworkDependent = networkDependent;
        this.scheduleRequested = true;
        if (!this.running.get()) {
            // For example, when a deferred queue exists, the work is network dependent and no
            // network is available, the run is handed to the deferred queue instead.
            if (this.deferredQueue == null || !networkDependent || KMSApplication.isNetworkAvailable()) {
                this.executor.execute(this);
            } else {
                this.deferredQueue.execute(this);
            }
        }
    }

    protected TaskExecutor getDeferredQueue() {
        return this.deferredQueue;
    }

    @Override
    public void run() {
        // A second concurrent call finds the flag already set and returns at once.
        if (this.running.compareAndSet(false, true)) {
            Context context = KMSApplication.appContext;
            // Held for the whole run and released in the finally block.
            this.wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString(encodedStrings[24], encodedStrings[24], encodedStrings[24] | '6').intern());
            try {
                boolean processed = true;
                while (true) {
                    LinkedHashSet<QueueItem> linkedHashSet;
                    // Cleared before the read, so only requests made after this pass began trigger
                    // a rerun.
                    this.scheduleRequested = false;
                    synchronized (this.storageFile) {
                        // A null result is treated as an empty queue; removeItem deletes the file
                        // once the set is empty.
                        linkedHashSet = (LinkedHashSet<QueueItem>) SerializedFiles.readObject(this.storageFile);
                    }
                    if (linkedHashSet != null) {
                        if (this.firstRun) {
                            // The first pass of this instance marks every stored item NEW, so
                            // items left in any state are tried again. The reset touches only this
                            // in-memory copy.
                            resetItemsToNew(linkedHashSet);
                            this.firstRun = false;
                        }
                        if (hasNewItems(linkedHashSet)) {
                            for (QueueItem queueItem : linkedHashSet) {
                                if (this.cancelled) {
                                    break;
                                }
                                QueueItem.ItemStatus status = queueItem.getStatus();
                                if (status == QueueItem.ItemStatus.NEW) {
                                    processed = processItem(queueItem);
                                    if (!processed) {
                                        break;
                                    }
                                }
                                // removeItem and requeueItem re-read the file and rely on
                                // QueueItem equality to find the stored copy.
                                if (queueItem.getStatus() == QueueItem.ItemStatus.FINISHED) {
                                    removeItem(queueItem);
                                } else if (queueItem.getStatus() == QueueItem.ItemStatus.RUNNING && status != QueueItem.ItemStatus.RUNNING) {
                                    requeueItem(queueItem);
                                }
                            }
                            // Re-read the queue while items keep being processed
                            if (processed && !this.cancelled) {
                                continue;
                            }
                        }
                    }
                    // Reached when there is no file, no NEW item is left, processItem returned
                    // false or the processor was cancelled.
                    return;
                }
            } catch (WrongSynchDataException e) {
                e.printStackTrace();
                // The finally block still runs, so the flag and the wake lock are released before
                // the exception propagates.
                throw new RuntimeException(decodeString(encodedStrings[9], encodedStrings[9], encodedStrings[15]).intern(), e);
            } catch (InterruptedException e2) {
                // Ends the run quietly; the finally block may schedule another.
                e2.printStackTrace();
            } finally {
                // Cleared before the reschedule check so that schedule can submit this runnable
                // again.
                this.running.set(false);
                DeviceIdentity.releaseWakeLock(this.wakeLock);
                this.wakeLock = null;
                if (this.scheduleRequested && !this.cancelled) {
                    schedule(this.requestedNetworkDependent);
                }
            }
        }
    }

    private boolean hasNewItems(LinkedHashSet<QueueItem> linkedHashSet) {
        Iterator<QueueItem> it = linkedHashSet.iterator();
        while (it.hasNext()) {
            if (it.next().getStatus() == QueueItem.ItemStatus.NEW) {
                return true;
            }
        }
        return false;
    }

    /**
     * The statuses are changed in memory only and are not written back here.
     */
    private void resetItemsToNew(LinkedHashSet<QueueItem> linkedHashSet) {
        Iterator<QueueItem> it = linkedHashSet.iterator();
        while (it.hasNext()) {
            it.next().setStatus(QueueItem.ItemStatus.NEW);
        }
    }

    private boolean isQueueEmpty() {
        boolean empty;
        synchronized (this.storageFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFiles.readObject(this.storageFile);
            // A missing file counts as empty.
            empty = linkedHashSet == null || linkedHashSet.size() == 0;
        }
        return empty;
    }

    protected void removeItem(QueueItem queueItem) {
        synchronized (this.storageFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFiles.readObject(this.storageFile);
            if (!assertionsDisabled && linkedHashSet == null) {
                throw new AssertionError();
            } else if (linkedHashSet != null) {
                linkedHashSet.remove(queueItem);
            }
            // The file is deleted once the set is empty, so readers get no set rather than an
            // empty one.
            if (linkedHashSet == null || linkedHashSet.isEmpty()) {
                this.storageFile.delete();
            } else {
                SerializedFiles.writeObject(this.storageFile, linkedHashSet);
            }
        }
    }

    protected void requeueItem(QueueItem queueItem) {
        synchronized (this.storageFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFiles.readObject(this.storageFile);
            // If the item is not stored, the set is written back unchanged.
            if (linkedHashSet == null || linkedHashSet.isEmpty()) {
                this.storageFile.delete();
            } else {
                if (linkedHashSet.remove(queueItem)) {
                    linkedHashSet.add(queueItem);
                }
                SerializedFiles.writeObject(this.storageFile, linkedHashSet);
            }
        }
    }

    private void storeItems(QueueItem[] queueItemArr) {
        synchronized (this.storageFile) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) SerializedFiles.readObject(this.storageFile);
            if (linkedHashSet == null) {
                linkedHashSet = new LinkedHashSet(queueItemArr.length);
            }
            // Items equal to ones already stored are not added again, and the existing entries
            // keep their place.
            linkedHashSet.addAll(Arrays.asList(queueItemArr));
            SerializedFiles.writeObject(this.storageFile, linkedHashSet);
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int length, int start, int index) {
        byte[] source = encodedStrings;
        // Output holds 57-length*31 bytes. The first byte is 67-start*2, and each later one is the
        // previous one plus the next table entry minus 2.
        int position = index + 4;
        int size = 57 - (length * 31);
        int written = 0;
        int current = 67 - (start * 2);
        byte[] result = new byte[size];
        if (source == null) {
            current = (current + position) - 2;
        }
        while (true) {
            int slot = written;
            written = slot + 1;
            result[slot] = (byte) current;
            if (written == size) {
                return new String(result, 0);
            }
            position++;
            current = (current + source[position]) - 2;
        }
    }
}
