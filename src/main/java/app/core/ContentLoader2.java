package app.core;

import android.content.Context;

/**
 * A pool of one script engine: a hidden web view that loads the page at source. Users fetch a
 * reference that completes once the engine's page reports that it is ready; the engine is built
 * again when it failed. The two hooks, when given, see each engine as it is built (onCreate) and
 * as its last user lets it go (onRelease).
 */
public class ContentLoader2 {
    final Object lock = new Object();
    final Context appContext;
    final ClientConfig2 request;
    final String source;
    private final Callback onRelease;
    private final Callback onCreate;
    /**
     * 0 while the engine in place is usable, 1 after it failed, 2 while a replacement is built.
     */
    int state;
    private Settings2 engine;

    public ContentLoader2(Context appContext, ClientConfig2 request, String source) {
        this(appContext, request, source, null, null);
    }

    public ContentLoader2(Context appContext, ClientConfig2 request, String source, Callback onRelease, Callback onCreate) {
        this.appContext = appContext;
        this.request = request;
        this.source = source;
        this.onRelease = onRelease;
        this.onCreate = onCreate;
    }

    /**
     * A reference to the engine, building it first when there is none or it failed.
     */
    public Fetcher fetch() {
        synchronized (lock) {
            if (engine == null || engine.getState() == -1 || state == 1) {
                initWorker();
            }
            return engine.reference();
        }
    }

    /**
     * Starts building a new engine on the main thread; it takes the place of the current one.
     */
    void initWorker() {
        Settings2 next = new Settings2();
        next.addCallbacks(new Callbacks.ResultCallback<ActionView>() {
            @Override
            public void onResult(ActionView result) {
                synchronized (lock) {
                    state = 0;
                }
            }
        }, new CallbackAdapter3(this, next));
        engine = next;
        DeviceInfoHelper.runOnMainThread(new LaunchTask(this, next));
    }

    ActionView createResult(Context context, ClientConfig2 config) {
        ActionView view = new BrowserView(context, config, null);
        if (onCreate != null) {
            onCreate.invoke(view);
        }
        return view;
    }

    static final class Limits {
        /** How long an engine's page may take to report that it is ready, in ms. */
        static final long maxEntries = 60000L;
    }

    public interface Callback {
        void invoke(Object obj);
    }

    public interface ContainerCallback<T> {
        void onResult(T t);
    }

    /**
     * One engine while it is built and used: completes with its view once the page is ready, and
     * counts its users.
     */
    public class Settings2 extends Deferred<ActionView> {
        private int users;

        Fetcher reference() {
            synchronized (lock) {
                users++;
            }
            Fetcher fetcher = new Fetcher(this);
            addCallbacks(new ResultHandler3(this, fetcher), new ReportTask(this, fetcher));
            return fetcher;
        }

        /**
         * A user is done with the engine; the last one closes its view once another engine has
         * taken its place.
         */
        void release() {
            synchronized (lock) {
                users--;
                if (users > 0 || engine == this || getState() != 1) {
                    return;
                }
            }
            if (onRelease != null) {
                onRelease.invoke(result);
            }
            DeviceInfoHelper.runOnMainThread(new ReleaseTask(result));
        }

        /**
         * The engine failed: it is no longer handed out.
         */
        void markLoaded() {
            synchronized (lock) {
                if (engine == this) {
                    engine = null;
                }
            }
        }
    }

    /**
     * A user's reference to an engine: completes with the engine's messaging side.
     */
    public class Fetcher extends Deferred<ScriptEventSink> {
        final Settings2 worker;
        private WebSettings2 listener;

        Fetcher(Settings2 worker) {
            this.worker = worker;
            addCallbacks(new Callbacks.ResultCallback<ScriptEventSink>() {
                @Override
                public void onResult(ScriptEventSink result) {
                }
            }, new ResetTask(this));
        }

        void setListener(WebSettings2 listener) {
            this.listener = listener;
            complete(listener);
        }

        /**
         * Unregisters what this user registered and lets the engine go.
         */
        public void release() {
            if (getState() == 1) {
                listener.onTrigger();
                worker.release();
            } else if (getState() == 0) {
                cancel();
            }
        }
    }

    private static final class ReleaseTask implements Runnable {
        private final ActionView view;

        ReleaseTask(ActionView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.close();
        }
    }
}
