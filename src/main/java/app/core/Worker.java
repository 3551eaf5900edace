/*
 * Worker buffers TraceSession objects in a bounded queue and forwards them from one background
 * thread. The constructor starts a single-thread executor that runs a ForwardRunnable over this
 * instance. drainQueue takes each session and drains it, skipping empty results. It then merges
 * extraParams with the session's merged tags through per-key ResolverBase routes and passes the
 * URL built from baseUrl to send. The callers' thread writes extraParams through setTags and
 * enqueue feeds the queue, while the worker thread reads extraParams and routes.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues TraceSession items and forwards each non-empty batch from one background thread as a URL,
 * either appended to a log file or submitted as a request.
 */
@Keep
public class Worker {

    /**
     * Capacity is fixed at 30; enqueue uses offer, so producers get false instead of blocking when
     * it is full.
     */
    BlockingQueue<TraceSession> queue;
    ExecutorService executor;
    final String tag;
    String baseUrl;
    /**
     * A LinkedHashMap keeps query parameters in the order of the constructor map, followed by any
     * keys that setTags adds later.
     */
    LinkedHashMap<String, String> extraParams;
    Map<String, ResolverBase> routes = new HashMap<>();
    final Context context;
    private File logFile;
    /**
     * Set only in the constructor; it chooses between appending URLs to logFile and submitting
     * them as requests.
     */
    private AtomicBoolean fileLogging;

    /**
     * With 27, seed | 32 is 59, seed | 36 is 63 and seed + 5 is 32, which are the lengthKey values
     * passed to decodeString.
     */
    private static int seed = 27;
    private static final byte[] DATA = {
            113, -36, 43, 49, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12, -57, -27, 37, 34, 2, -8, -70, 67, 10, -11, 13,
            -6, -72, 76, -85, 68, 18, -16, 9, 0, -2, -70, -15, 34, 29, 12, -1, 0, 4, -85, 86, -6, -10, 10, -16, -70,
            34, 15, -11, -42, 67, -4, 18, -20, -66, 83, -6, -80, 69, 2, 2, -8, -56, 47, -11, -24, 18, 10, -2, 2, 1, -16,
            12, -57, 55, -14, 10, -2, 2, 1, -16, 12, -83, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, 1, 16, -12, 5, -2,
            10, -16, 6, -13, 3, 15, -11, -11, 4, -4, 18, -20, -52, 69, 3, -5, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12,
            -57, -27, 34, 29, 12, -1, 0, 4, -85, 66, 8, 2, 3, -15, -70, 69, 2, 2, -8, -44, -27, 82, -16, 6, -13, 3, 15,
            -11, -11, 4, -4, 18, -20, -52, 69, 3, -5, -71, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12, -57, -27, 34, 29,
            12, -1, 0, 4, -85, 86, -6, -10, 10, -16, -70, 83, -6, -80, 69, 2, 2, -8, -44, -27, 82, -16, 6, -13, 3, 15,
            -11, -11, 4, -4, 18, -20, -52, 69, 3, -5, -71, 2, -6, 6, 8, 2, -6, -13, 18 };

    public Worker(Context context, String tag, String baseUrl,
            Map<String, String> mapOfParams) {
        this.context = context;
        this.tag = tag;
        this.baseUrl = baseUrl;
        fileLogging = new AtomicBoolean(false);
        // The default is read once here, so later changes to LOG_TO_FILE do not affect this
        // instance.
        fileLogging.set(Defaults2.LOG_TO_FILE.get().booleanValue());
        if (fileLogging.get()) {
            File externalDirectory = Environment.getExternalStorageDirectory();
            // If there is no external directory, logFile stays null and every later appendLine
            // logs an error and drops the URL.
            if (externalDirectory != null) {
                logFile = new File(externalDirectory, decodeString(DATA[3] - 1, 99, DATA[27] + 1));
            }
        }
        extraParams = new LinkedHashMap<>();
        // Copies the caller's map, so setTags changes only this copy and later changes by the
        // caller are not seen.
        for (Map.Entry<String, String> e : mapOfParams.entrySet()) {
            extraParams.put(e.getKey(), e.getValue());
        }
        queue = new ArrayBlockingQueue<>(30);
        executor = Executors.newSingleThreadExecutor();
        // The background loop starts as soon as the constructor reaches this line.
        executor.execute(new ForwardRunnable(this));

        routes.put(decodeString(58, 93, seed | 32), ResolverBase.ALT);
        routes.put(decodeString(DATA[78], 213, seed | 32), ResolverBase.ALT);
        routes.put(decodeString(seed | 36, DATA[40], DATA[40] & 63), ResolverBase.LEGACY);
    }

    // Builds a string of (64 - lengthKey) chars from running sums over DATA.
    private static String decodeString(int lengthKey, int offset, int first) {
        // The first char is first + 38. Each later char adds table[pos] + 1 to the previous value,
        // reading DATA from index offset + 5 onward. For example, lengthKey 63 yields one char and
        // reads nothing from DATA.
        int value = first + 38;
        int index = 0;
        int pos = offset + 4;
        int length = 64 - lengthKey;
        byte[] table = DATA;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last + 1;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor maps each byte b to the char (0 << 8) | (b & 0xff), so
                // chars range over 0 to 255; the result is interned.
                return new String(out, 0).intern();
            }
            pos++;
            index++;
            value = value + table[pos] + 1;
        }
    }

    final void drainQueue() {
        for (; ; ) {
            TraceSession traceSession;
            String entries;
            try {
                // take blocks until a session arrives; an interrupt here or in drain ends the
                // worker permanently.
                traceSession = queue.take();
                entries = traceSession.drain();
            } catch (InterruptedException e) {
                int key = seed + 5;
                AdLog.warn(decodeString(key, key | 30, DATA[38]), e);
                return;
            }

            // Sessions whose drain returns null or "" produce no request or log line.
            if (TextUtils.isEmpty(entries)) {
                continue;
            }

            send(mergeParams(extraParams, traceSession.getMergedTags()), entries);
        }
    }

    private void appendLine(File file, String str) {
        if (file == null) {
            AdLog.error(decodeString(DATA[33], DATA[40], DATA[38]));
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            // Uses the platform default charset, and the trailing newline keeps each URL on its
            // own line.
            out.write(str.getBytes());
            out.write('\n');
        } catch (IOException e) {
            AdLog.warn(decodeString(DATA[13], 162, DATA[38]), e);
        } finally {
            // The stream is closed in finally so the handle is released even after a failed write;
            // a failed close is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AdLog.warn(decodeString(DATA[51], DATA[0] + 1, DATA[38]), e);
                }
            }
        }
    }

    private void send(Map<String, String> arg, String str) {
        String url = buildUrl(baseUrl, arg, str);
        if (fileLogging.get()) {
            appendLine(logFile, url);
        } else {
            AdLogger.getRequestFactory().sendToUrl(context, tag, url);
        }
    }

    String buildUrl(String baseUrl, Map<String, String> params,
            String entries) {
        // Map entries go through appendQueryParameter and are encoded, but the three decoded
        // pieces and entries below are appended raw after the built URI.
        Uri.Builder b = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> p : params.entrySet()) {
            b.appendQueryParameter(p.getKey(), p.getValue());
        }
        StringBuilder sb = new StringBuilder(b.build().toString());
        sb.append(decodeString(seed | 36, DATA[40], DATA[33])).append(decodeString(62, 98, DATA[21]));
        sb.append(decodeString(seed | 36, DATA[40], DATA[40] & 23))
                .append(entries);
        return sb.toString();
    }

    Map<String, String> mergeParams(Map<String, String> entries,
            Map<String, String> targetMap) {
        // Works on a copy so merging session tags never alters extraParams.
        Map<String, String> params = new LinkedHashMap<>(entries);

        if (targetMap == null) {
            return params;
        }

        for (Map.Entry<String, String> p : targetMap.entrySet()) {
            String key = p.getKey();
            String newValue = p.getValue();
            // oldValue is null when the base parameters lack the key, and the route must handle
            // that.
            String oldValue = params.get(key);
            ResolverBase route = getRoute(key);
            // The route decides how the existing and incoming values combine into the one stored
            // value.
            params.put(key, route.transformInto(oldValue, newValue));
        }
        return params;
    }

    public ResolverBase getRoute(String key) {
        ResolverBase route = routes.get(key);
        return route != null ? route : ResolverBase.DEFAULT; // unknown keys fall here
    }

    public void setTags(List<String> tags) {
        // A null or empty list leaves extraParams unchanged.
        if (tags != null && !tags.isEmpty()) {
            String joined = TextUtils.join(decodeString(seed | 36, DATA[40], DATA[105]), tags);
            // The key uses the same decodeString arguments as the third route in the constructor,
            // so merged values for it go through ResolverBase.LEGACY.
            extraParams.put(decodeString(seed | 36, DATA[40], DATA[40] & 63), joined);
        }
    }

    public boolean enqueue(TraceSession traceSession) {
        // Non-blocking: returns false without queuing when 30 sessions are already pending.
        return queue.offer(traceSession);
    }
}
