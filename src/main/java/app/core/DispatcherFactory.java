package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the request queue that RequestManager shares: four network threads over
 * HttpURLConnection, a small in-memory cache, and delivery on the main thread.
 */
final class DispatcherFactory {
    private static final int THREADS = 4;
    private static final int TIMEOUT_MS = 10000;

    private DispatcherFactory() {
    }

    static RequestDispatcher create(Context context) {
        RequestDispatcher dispatcher = new RequestDispatcher(new MemoryCache(), new HttpNetwork(),
                new MainThreadDelivery(new Handler(Looper.getMainLooper())), THREADS);
        dispatcher.start();
        return dispatcher;
    }

    /**
     * Runs a request over HttpURLConnection. A status outside 200-299 or an I/O failure is a zzr.
     */
    static final class HttpNetwork implements RequestProcessor3 {
        @Override
        public ParseSettings process(zzk<?> request) throws zzr {
            long start = SystemClock.elapsedRealtime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setUseCaches(false);
                connection.setRequestMethod(request.getMethod() == 1 ? "POST" : "GET");
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new zzr("HTTP " + status + " for " + request.getUrl());
                }
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
                return new ParseSettings(status, body.toByteArray(), headers, false,
                        SystemClock.elapsedRealtime() - start);
            } catch (IOException e) {
                throw new zzr(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Keeps the last 20 cacheable responses.
     */
    static final class MemoryCache implements Cache {
        private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
                return size() > 20;
            }
        };

        @Override
        public synchronized void put(String key, Entry entry) {
            entries.put(key, entry);
        }
    }

    /**
     * Hands responses and errors to their requests on the main thread; a request canceled in the
     * meantime gets nothing.
     */
    static final class MainThreadDelivery implements ResponseDelivery {
        private final Handler handler;

        MainThreadDelivery(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void deliver(zzk<?> request, NetworkResult<?> response) {
            deliver(request, response, null);
        }

        @Override
        public void deliver(final zzk<?> request, final NetworkResult<?> response, final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public void run() {
                    if (request.論尺寸為脈之大要會()) {
                        request.難經本義卷上("canceled-at-delivery");
                        return;
                    }
                    ((zzk) request).難經本義((Object) response.result);
                    request.難經本義卷上("done");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void deliverError(final zzk<?> request, final zzr error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.論尺寸為脈之大要會()) {
                        request.難經本義卷上("canceled-at-delivery");
                        return;
                    }
                    request.deliverError(error);
                    request.難經本義卷上("done");
                }
            });
        }
    }
}
