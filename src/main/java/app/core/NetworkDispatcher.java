package app.core;

import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzr;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher
extends Thread {
    private final BlockingQueue<zzk<?>> queue;
    private final RequestProcessor3 networkStack;
    private final Cache cache;
    private final ResponseDelivery delivery;
    private volatile boolean stopRequested = false;
    private static final byte[] stringTable = new byte[]{54, -108, 3, -112, -9, 15, 3, -8, 3, -7, -62, 55, 5, 10, -16, -2, 17, -14, -55, 54, -2, 13, -11, 2, 7, 0, -7, -1, -9, 15, 3, -8, 3, -7, -62, 68, 4, -16, 16, -16, -56, 71, -19, 10, -6, -9, 15, 3, -8, 3, -7, -62, 59, 12, 0, -4, -67, 54, 12, -2, 3, -4, -7, 15, -15, 1, 5, -71, 64, 2, -11, 5, -3, 3, -4, -1, -9, 15, 3, -8, 3, -7, -62, 67, -15, 17, 1, -14, -56, 54, 12, -2, 3, -4, -7, 15, -15, 25, -6, -7, 13, -10, 8, -7, -1, -68, 69, 19, -21, 2, 11, 4, -11, 6, -1, -78, 5, 78, -9, 15, 3, -8, 3, -7, -62, 54, -2, 2, 5, -3, -56, 74, -5, -9, 11, 0, -15, 9};
    private static int seed = 76;

    public NetworkDispatcher(BlockingQueue<zzk<?>> blockingQueue, RequestProcessor3 requestProcessor3, Cache cache, ResponseDelivery responseDelivery) {
        this.queue = blockingQueue;
        this.networkStack = requestProcessor3;
        this.cache = cache;
        this.delivery = responseDelivery;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int offset, int size, int base) {
        int length = 25 - size;
        int pos = 0;
        int index = 118 - offset;
        int value = 110 - base * 25;
        byte[] table = stringTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + value;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value += table[index];
            index++;
        }
    }

    private void addTrafficStatsTag(zzk<?> request) {
        if (Build.VERSION.SDK_INT >= 14) {
            TrafficStats.setThreadStatsTag(request.難經本義卷上());
        }
    }

    private void parseAndDeliverNetworkError(zzk<?> request, zzr error) {
        zzr parsedError = request.難經本義(error);
        this.delivery.deliverError(request, parsedError);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(10);
        while (true) {
            long startTime = SystemClock.elapsedRealtime();
            zzk request;
            try {
                request = this.queue.take();
            }
            catch (InterruptedException interruptedException) {
                if (this.stopRequested) {
                    return;
                }
                continue;
            }
            try {
                // Keeps the checked zzr catchable below.
                if (false) {
                    throw (zzr) null;
                }
                request.僅輸入原文(decode(90, stringTable[24], stringTable[25]));
                if (request.論尺寸為脈之大要會()) {
                    byte key = stringTable[25];
                    request.難經本義卷上(decode(114, key, key));
                    continue;
                }
                this.addTrafficStatsTag(request);
                ParseSettings networkResponse = this.networkStack.process(request);
                request.僅輸入原文(decode(seed - 3, stringTable[36], stringTable[25]));
                if (networkResponse.cached && request.論別知臟腑之病()) {
                    request.難經本義卷上(decode(stringTable[0] - 1, stringTable[21], stringTable[25]));
                    continue;
                }
                NetworkResult<?> parsedResponse = request.難經本義(networkResponse);
                request.僅輸入原文(decode(42, stringTable[2], stringTable[25]));
                if (request.七難() && parsedResponse.cacheEntry != null) {
                    this.cache.put(request.論寸口脈與經經脈榮衛度數(), parsedResponse.cacheEntry);
                    request.僅輸入原文(decode(stringTable[25], stringTable[36], stringTable[25]));
                }
                request.九難();
                this.delivery.deliver(request, parsedResponse);
            }
            catch (zzr error) {
                error.zza(SystemClock.elapsedRealtime() - startTime);
                this.parseAndDeliverNetworkError(request, error);
            }
            catch (Exception exception) {
                AdLog.error(String.format(decode(-stringTable[108], stringTable[2], stringTable[65]), exception.toString()), exception);
                zzr error = new zzr(exception);
                error.zza(SystemClock.elapsedRealtime() - startTime);
                this.delivery.deliverError(request, error);
            }
        }
    }

    public void quit() {
        this.stopRequested = true;
        this.interrupt();
    }
}
