/*
 * Client for a Play services service with id 14, passed to the zzj base class. It holds eight
 * listener registries, one of them kept per key in a map. They are registered with the service
 * binder when a connection reports status 0 and unregistered on 一難 before the base class runs.
 * putDataItems prepares each asset of a data request for sending. Byte arrays are streamed through
 * a new pipe by a PipeWriter on a cached thread pool. URI assets are opened as file descriptors.
 * Other assets are copied unchanged. The rewritten request is then sent with a CancelingCallback
 * that can stop those writers.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.wearable.internal.zzax;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class WearableClient extends zzj {
    /**
     * Byte table read by this class's decodeString. Its entries also supply many of the numeric
     * arguments.
     */
    private static final byte[] encodedBytes = {83, -10, 51, -118, -86, 6, 10, -10, 16, 44, -66, -11, 2, -5, 20, -7, -4, -4, 84, -72, -4, -7, 22, -10, 4, 6, 69, -64, -17, 1, 15, -14, 59, 27, -1, 4, 13, -1, -13, 1, 51, -49, 1, 15, -14, 2, 58, 27, -81, 14, -10, 5, 12, -1, -5, -4, 8, 72, -67, 4, -18, 20, 66, -86, 15, -10, 13, 73, -37, 3, 37, -72, -4, 79, -64, -17, 1, 15, -14, 59, 27, -24, 14, 0, -9, 8, 70, -83, 6, 80, -66, -14, 14, 5, -18, 16, 70, -47, -16, -16, 16, -1, -6, 39, -34, -2, 8, 34, -32, -13, 17, -14, 10, -6, -3, 6, -2, 83, -69, -8, -2, 83, -64, -17, 1, 15, -14, 85, -72, -4, 79, -81, 14, -11, -3, 17, -13, 0, 59, 27, -81, 14, 5, -2, 43, 2, 31, -30, -3, 0, 44, -36, 6, -10, 45, -24, -12, 11, -7, 8, -12, 57, 27, -82, 0, 20, -18, 0, 3, 49, -43, 12, 0, 70, -13, 5, -16, 18, 0, -9, 8, 35, -40, 4, 5, -8, -5, -43, -5, 10, 9, -9, 72, -76, 85, -81, 14, -13, 5, 4, -9, 18, 70, -64, -17, 1, 15, -14, 85, -52, 4, 10, 16, 27, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 19, 5, -16, 18, 0, -9, 8, 56, -19, -6, -4, 11, -36, 2, 85, -69, -8, -2, 83, -11, 3, 64, -56, -7, 1, 9, -4, 8, 56, -50, -12, 11, -13, 4, 7, 6, 55, -56, -5, -5, 70, -72, 19, 5, -16, 18, 0, -9, 8, 56, -58, -4, -5, 16, -12, 5, 14, -10, 63, -26, -13, -13, 5, -16, 18, 0, -9, 8, 19, -17, -12, -3, 14, 7, -1};
    private static int requestFlags = 219;
    /**
     * Cached pool, so each concurrent pipe writer gets a thread and idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ListenerRegistry<EventSource2.EventCallback> dataListeners = new ListenerRegistry<>();
    private final ListenerRegistry<ResultSource.ResultCallback> channelListeners = new ListenerRegistry<>();
    private final ListenerRegistry<PayloadEvents.PayloadListener> capabilityListeners = new ListenerRegistry<>();
    private final ListenerRegistry<Batch.Outcome> dataEventListeners = new ListenerRegistry<>();
    private final ListenerRegistry<UpdateCallbacks.ResultCallback> messageListeners = new ListenerRegistry<>();
    private final ListenerRegistry<ChangeListeners.ItemCallback> nodeListeners = new ListenerRegistry<>();
    private final ListenerRegistry<ChangeListeners.BatchCallback> connectedNodeListeners = new ListenerRegistry<>();
    /**
     * Registries per key. Access to this map is synchronized on the map itself wherever it is
     * iterated in this class.
     */
    private final Map<String, ListenerRegistry<KeyedListeners.ResultListener>> assetListeners = new HashMap<>();

    public WearableClient(Context context, Looper looper, AbstractDelegate.ClientSettings observer, AbstractDelegate.ConnectionOptions callback, ConnectionCallbacks accountSyncRequest) {
        super(context, looper, 14, accountSyncRequest, observer, callback);
    }

    // Decodes an entry of the encoded string table
    private static String decodeString(int length, int offset, int start) {
        int i = 0;
        int offset2 = offset + 4;
        byte[] encoded = encodedBytes;
        // The first character's value depends only on start; the table is read starting at offset
        // + 4.
        int value = start + 32;
        // The output length is 60 minus the length argument; last is the index at which the loop
        // returns.
        byte[] buffer = new byte[60 - length];
        int last = buffer.length - 1;
        if (encoded == null) {
            value = offset2 + -value + 1;
            offset2++;
        }
        while (true) {
            buffer[i] = (byte) value;
            if (i == last) {
                return new String(buffer, 0).intern();
            }
            byte b = encoded[offset2];
            i++;
            // Each following character is the previous value minus the next table byte plus 1. For
            // example, from 100 with a table byte of -5, the next value is 106.
            value = value + -b + 1;
            offset2++;
        }
    }

    private FutureTask<Boolean> startPipeWriter(ParcelFileDescriptor pfd, byte[] bytes) {
        // The task is only built here; the caller must submit it to the executor for it to run.
        return new FutureTask<>(new PipeWriter(this, pfd, bytes));
    }

    @Override
    public void 一難() {
        // Every registry is unregistered before the base class handles the disconnect.
        this.dataListeners.unregisterAll(this);
        this.channelListeners.unregisterAll(this);
        this.capabilityListeners.unregisterAll(this);
        this.dataEventListeners.unregisterAll(this);
        this.messageListeners.unregisterAll(this);
        this.nodeListeners.unregisterAll(this);
        this.connectedNodeListeners.unregisterAll(this);
        // Locks the map while iterating its registries.
        synchronized (this.assetListeners) {
            for (ListenerRegistry<KeyedListeners.ResultListener> registry : this.assetListeners.values()) {
                registry.unregisterAll(this);
            }
        }
        super.一難();
    }

    @Override
    protected IInterface 僅輸入原文(IBinder iBinder) {
        return asService(iBinder);
    }

    @Override
    protected String 僅輸入原文() {
        return decodeString(encodedBytes[69], 252, -encodedBytes[58]);
    }

    protected zzax asService(IBinder iBinder) {
        return zzax.zza.難經本義(iBinder);
    }

    @Override
    protected String 難經本義() {
        return decodeString(-encodedBytes[81], requestFlags & 1014, -encodedBytes[58]);
    }

    @Override
    protected void 難經本義(int statusCode, IBinder iBinder, Bundle bundle, int suid) {
        // Level 2 is VERBOSE, but the line is still written with Log.d and includes the status
        // code.
        if (Log.isLoggable(decodeString(encodedBytes[154] + 1, 170, encodedBytes[231]), 2)) {
            Log.d(decodeString(encodedBytes[154] + 1, 170, encodedBytes[231]), decodeString(-encodedBytes[147], 141, encodedBytes[73]) + statusCode);
        }
        // Listeners are attached to the binder only on status 0; the base class is told in every
        // case.
        if (statusCode == 0) {
            this.dataListeners.register(iBinder);
            this.channelListeners.register(iBinder);
            this.capabilityListeners.register(iBinder);
            this.dataEventListeners.register(iBinder);
            this.messageListeners.register(iBinder);
            this.nodeListeners.register(iBinder);
            this.connectedNodeListeners.register(iBinder);
            synchronized (this.assetListeners) {
                for (ListenerRegistry<KeyedListeners.ResultListener> registry : this.assetListeners.values()) {
                    registry.register(iBinder);
                }
            }
        }
        super.難經本義(statusCode, iBinder, bundle, suid);
    }

    public void putDataItems(ApiRequests.Callback<Batch.Result> callback, PutDataRequest request) throws RemoteException {
        // Every asset must carry at least one of data, label, descriptor or URI; otherwise the
        // whole request is rejected before any pipe is opened.
        for (Map.Entry<String, ContentPayload> entry : request.getDataItems().entrySet()) {
            ContentPayload value = entry.getValue();
            if (value.getData() == null && value.getLabel() == null && value.getDescriptor() == null && value.getUri() == null) {
                int length = -encodedBytes[209];
                int offset = length | 0xc1;
                throw new IllegalArgumentException(decodeString(length, offset, offset & 0x38) + request.getUri() + decodeString(encodedBytes[181], encodedBytes[5], encodedBytes[83]) + value);
            }
        }
        // The copy keeps the original URI and data, and its assets are refilled from the loop
        // below.
        PutDataRequest createForClone = PutDataRequest.create(request.getUri());
        createForClone.setData(request.getData());
        List<FutureTask<Boolean>> pipeTasks = new ArrayList<>();
        for (Map.Entry<String, ContentPayload> entry2 : request.getDataItems().entrySet()) {
            ContentPayload value2 = entry2.getValue();
            if (value2.getData() != null) {
                ParcelFileDescriptor[] createPipe;
                try {
                    // createPipe returns the read end at index 0 and the write end at index 1.
                    createPipe = ParcelFileDescriptor.createPipe();
                } catch (IOException e) {
                    byte seed = encodedBytes[83];
                    throw new IllegalStateException(decodeString(seed, seed | 0x4d, 53) + request, e);
                }
                if (Log.isLoggable(decodeString(encodedBytes[154] + 1, 170, encodedBytes[231]), 3)) {
                    String decodeString = decodeString(encodedBytes[154] + 1, 170, encodedBytes[231]);
                    String decodeString2 = decodeString(encodedBytes[52], -encodedBytes[147], encodedBytes[89]);
                    String valueOf = String.valueOf(value2);
                    String decodeString3 = decodeString(requestFlags >>> 2, 940 & requestFlags, encodedBytes[83]);
                    String valueOf2 = String.valueOf(createPipe[0]);
                    Log.d(decodeString, (decodeString2 + valueOf + decodeString3) + valueOf2 + decodeString(53, encodedBytes[83], encodedBytes[83]) + createPipe[1]);
                }
                // The service receives the read end in place of the bytes, while the write end
                // goes to the PipeWriter.
                createForClone.putDataItem(entry2.getKey(), ContentPayload.ofDescriptor(createPipe[0]));
                FutureTask<Boolean> task = startPipeWriter(createPipe[1], value2.getData());
                pipeTasks.add(task);
                // Writing starts immediately, in parallel with the remaining loop and the service
                // call.
                this.executor.submit(task);
            } else if (value2.getUri() != null) {
                try {
                    // The URI is opened through the content resolver from 五難(), and the resulting
                    // descriptor replaces the URI in the copy.
                    ContentPayload newContentPayload = ContentPayload.ofDescriptor(五難().getContentResolver().openFileDescriptor(value2.getUri(), decodeString(encodedBytes[32], encodedBytes[83], -encodedBytes[163])));
                    createForClone.putDataItem(entry2.getKey(), newContentPayload);
                } catch (FileNotFoundException e) {
                    // Status 4005 is non-zero, so this reports failure and cancels every pipe
                    // writer started for earlier assets.
                    new TransferCallbacks.CancelingCallback(callback, pipeTasks).難經本義(new ItemParcel(4005, null));
                    int length = -encodedBytes[108];
                    Log.w(decodeString(encodedBytes[154] + 1, 170, encodedBytes[231]), decodeString(length, length | 0x97, encodedBytes[181]) + value2.getUri());
                    // Returns without calling the service; the callback has already received the
                    // failure.
                    return;
                }
            } else {
                // Assets without data or a URI, such as one carrying only a descriptor or a label,
                // are copied as they are.
                createForClone.putDataItem(entry2.getKey(), value2);
            }
        }
        ((zzax) 論王脈()).難經本義(new TransferCallbacks.CancelingCallback(callback, pipeTasks), createForClone);
    }

    public void addCapabilityListener(ApiRequests.Callback<Controller2> callback, PayloadEvents.PayloadListener listener, CallbackHolder<PayloadEvents.PayloadListener> holder, String name) {
        // With no name, the listener is registered directly under an unkeyed source.
        if (name == null) {
            this.capabilityListeners.addListener(this, callback, listener, ListenerSource.forCapability(holder));
            return;
        }
        ListenerRegistry<PayloadEvents.PayloadListener> listenerRegistry = this.capabilityListeners;
        // With a name, the listener is wrapped together with that name, and the source is keyed by
        // the same name.
        KeyedCallbackWrapper keyedCallbackWrapper = new KeyedCallbackWrapper(name, listener);
        listenerRegistry.addListener(this, callback, keyedCallbackWrapper, ListenerSource.forCapability(holder, name));
    }

    public void addConnectedNodeListener(ApiRequests.Callback<Controller2> callback, ChangeListeners.BatchCallback listener, CallbackHolder<ChangeListeners.BatchCallback> holder) {
        this.connectedNodeListeners.addListener(this, callback, listener, ListenerSource.forConnectedNode(holder));
    }

    public void addNodeListener(ApiRequests.Callback<Controller2> callback, ChangeListeners.ItemCallback listener, CallbackHolder<ChangeListeners.ItemCallback> holder) {
        this.nodeListeners.addListener(this, callback, listener, ListenerSource.forNode(holder));
    }

    public void addChannelListener(ApiRequests.Callback<Controller2> callback, ResultSource.ResultCallback listener, CallbackHolder<ResultSource.ResultCallback> holder) {
        this.channelListeners.addListener(this, callback, listener, ListenerSource.forChannel(holder));
    }

    public void addDataListener(ApiRequests.Callback<Controller2> callback, EventSource2.EventCallback listener, CallbackHolder<EventSource2.EventCallback> holder) {
        this.dataListeners.addListener(this, callback, listener, ListenerSource.forData(holder));
    }
}
