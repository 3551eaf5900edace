/*
 * Measures one view's on-screen geometry and visibility, turns it into JSON and hands each report
 * to a dispatcher obtained from the controller. Refreshes are started by view-tree layout and
 * scroll callbacks and by the pause, resume and detach calls, and scroll-driven refreshes pass
 * through a throttle first. Every refresh runs under one shared lock and does nothing until
 * attached is true or once enabled is false. The host result and the view are held through weak
 * references; when either has been collected, a smaller report without geometry is sent instead.
 * destroy removes the listeners, unregisters the screen receiver, disables the object and releases
 * the dispatcher.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.PowerManager;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the position and visibility of a view and reports them as JSON.
 */
@Keep
public class Callback3 implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener
{
    /**
     * refresh returns without reporting while this is false, so no layout, scroll or lifecycle
     * call produces a report before it is set.
     */
    boolean attached;
    private final ContentLoader2 scheduler;
    /**
     * Obtained once from the controller in the constructor; every report, including the two
     * callback pairs added at construction, goes through it until destroy releases it.
     */
    private final ContentLoader2.Fetcher dispatcher;
    private Throttle throttle;
    /**
     * Weak references let the host result and view be collected while this tracker still exists;
     * refresh checks both before measuring.
     */
    private final WeakReference<AdLoadResult> hostRef;
    private final WeakReference<View> viewRef;
    /**
     * Starts as a reference to null, so the first attachTreeListeners call sees a different
     * observer and registers.
     */
    private WeakReference<ViewTreeObserver> observerRef;
    private ResultListener5 listener;
    /**
     * Guards the state flags, the listener, the screen receiver and every refresh; reportFull
     * takes it again from inside refresh, which works because Java monitors are reentrant.
     */
    private final Object lock;

    private BroadcastReceiver screenReceiver;
    private final WindowManager windowManager;
    private final KeyguardManager keyguardManager;
    private final PowerManager powerManager;
    private final Context appContext;
    private boolean enabled;
    /**
     * Set to true the first time attachTreeListeners adds this object to an observer.
     */
    private boolean listening;
    /**
     * detached and paused are not used to skip reports; buildViewInfo copies both into each
     * report.
     */
    private boolean detached;
    private boolean paused;
    private boolean reporting;

    /**
     * A HashSet, so adding the same callback twice notifies it only once.
     */
    private final HashSet<DismissCallback> listeners;
    private final ResponseHandler3 scrollHandler;
    private final ResponseHandler3 layoutHandler;
    private final ResponseHandler3 visibilityHandler;
    /**
     * Supplies the app key, payload, session id, event name and new-user flag written by
     * buildBaseInfo.
     */
    final TrackingResult session;

    public Callback3(AdSizeParcel adSize,
                           AdLoadResult result,
                           ClientConfig2 config,
                           View view,
                           ContentLoader2 controller)
    {
        // The lock and collections are created first because the handlers below receive this and
        // the later calls touch shared state.
        lock = new Object();
        paused = false;
        detached = false;
        listeners = new HashSet<>();
        scrollHandler = new ConditionalHandler(this);
        layoutHandler = new PreferenceKeyDecoder(this);
        visibilityHandler = new TimerHandler(this);
        this.scheduler = controller;
        hostRef = new WeakReference<>(result);
        viewRef = new WeakReference<>(view);
        observerRef = new WeakReference<>(null);
        enabled = true;
        // Scroll refreshes only go ahead when tryAcquire on this throttle, built with 200, returns
        // true.
        throttle = new Throttle(200L);
        // A random UUID gives each tracker its own session id.
        session = new TrackingResult(
                UUID.randomUUID().toString(),
                config,
                adSize.label,
                result.extras,
                result.isValid());
        dispatcher = scheduler.fetch();
        Context context = view.getContext();
        byte key = encodedBytes[162];
        // The three system services and appContext must be assigned here, before buildViewInfo
        // runs below, because it reads the window manager, the power manager and the keyguard
        // manager.
        windowManager = (WindowManager) context.getSystemService(decodeString(key, key | 0x200, encodedBytes[34]));
        powerManager = (PowerManager) view.getContext().getApplicationContext().getSystemService(decodeString(-encodedBytes[107], 542, encodedBytes[224]));
        keyguardManager = (KeyguardManager) view.getContext().getSystemService(decodeString(39, 293, encodedBytes[14]));
        appContext = view.getContext().getApplicationContext();
        try
        {
            // The first snapshot is taken at construction; a JSONException leaves it unsent
            // without logging, while a RuntimeException is logged and construction continues.
            JSONObject viewInfo = buildViewInfo(view);
            dispatcher.addCallbacks(
                new SuccessCallback(this, viewInfo),
                new ErrorCallback(this));
        }
        catch (JSONException e)
        {
        }
        catch (RuntimeException e)
        {
            AdLog.error(decodeString(encodedBytes[36], encodedBytes[66], 49), e);
        }
        // A second callback pair is registered whether or not the snapshot above succeeded.
        dispatcher.addCallbacks(new SuccessCallback2(this), new ErrorCallback(this));
        AdLog.debug(decodeString(-encodedBytes[563], 268, -encodedBytes[157]) + session.getEventName());
    }

    // Decodes a string from the delta-encoded byte table.
    private static String decodeString(int lengthKey, int start, int seed)
    {
        // Builds a string byte by byte: the length is 47 minus lengthKey, the first byte is 119
        // minus seed, and each later byte adds the next table entry, starting at index start plus
        // 4. For example, lengthKey 39 yields 8 bytes, using the deltas at start+4 through
        // start+10. The result is interned.
        byte[] table = Callback3.encodedBytes;
        int v = 119 - seed;
        int i = 0;
        int length = 47 - lengthKey;
        int k = start + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null)
        {
            int previous = k;
            k++;
            v = previous + last;
        }
        while (true)
        {
            // The byte is stored before the end check, so the last byte is written without reading
            // another delta; exactly length minus one deltas are consumed.
            result[i] = (byte) v;
            // The String constructor taking a high byte of 0 turns each byte into a char from 0 to
            // 255.
            if (i++ == last)
                return (new String(result, 0).intern());
            byte delta = table[k];
            k++;
            v += delta;
        }
    }

    /**
     * Layout changes are not throttled; each one asks for a full refresh.
     */
    @Override
    public void onGlobalLayout()
    {
        refresh(false);
    }

    /**
     * Scroll events can arrive in bursts, so they ask for a throttled refresh.
     */
    @Override
    public void onScrollChanged()
    {
        refresh(true);
    }

    /**
     * Sends the base fields plus one extra fixed entry, without any geometry; used when the view
     * or host is gone. The report is only sent while enabled.
     */
    public void reportFull()
    {
        synchronized (lock)
        {
            if (enabled)
            {
                reporting = true;
                try
                {
                    sendReport(buildFullInfo());
                }
                catch (JSONException e)
                {
                    byte key = encodedBytes[34];
                    AdLog.error(decodeString(key, key | 0x1f0, encodedBytes[68]), e);
                }
                catch (RuntimeException e)
                {
                    AdLog.error(decodeString(encodedBytes[36], encodedBytes[66], 49), e);
                }
                AdLog.debug(decodeString(encodedBytes[15], encodedBytes[39] + 1, encodedBytes[242]) + session.getEventName());
            }
        }
    }

    /**
     * Only detaches from an observer that is still alive, because calling an observer after it
     * dies is not allowed.
     */
    protected void removeTreeListeners()
    {
        ViewTreeObserver old = observerRef.get();
        if ((old == null) || !old.isAlive())
        {
            return;
        }
        old.removeOnScrollChangedListener(this);
        old.removeGlobalOnLayoutListener(this);
    }

    public boolean isEnabled()
    {
        synchronized (lock)
        {
            return enabled;
        }
    }

    /**
     * Marks the view as detached and reports at once, so the flag shows up in the next payload.
     */
    public void onDetached()
    {
        synchronized (lock)
        {
            detached = true;
            refresh(false);
        }
    }

    /**
     * Clears the field after unregistering, so a second call returns early instead of
     * unregistering twice.
     */
    protected void unregisterScreenReceiver()
    {
        synchronized (lock)
        {
            if (screenReceiver == null)
            {
                return;
            }
            appContext.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Callers pass true only for scroll events. When the view and host are both still reachable,
     * this sends a geometry report, re-checks the observer and notifies the result listener;
     * otherwise it falls back to reportFull. Both report failures are logged at debug level, and
     * the steps after them still run.
     */
    protected void refresh(boolean throttled)
    {
        synchronized (lock)
        {
            if (!attached || !enabled)
            {
                return;
            }
            if (throttled)
            {
                // A throttled call that is refused is dropped entirely and not delayed, so the
                // next accepted event or an unthrottled refresh brings the state up to date.
                if (!throttle.tryAcquire())
                {
                    return;
                }
            }
            AdLoadResult host = hostRef.get();
            View view = viewRef.get();
            if ((view != null) && (host != null))
            {
                try
                {
                    sendReport(buildViewInfo(view));
                }
                catch (JSONException e)
                {
                    AdLog.debug(decodeString(keyOffset - 2, 238, -encodedBytes[120]), e);
                }
                catch (RuntimeException e)
                {
                    AdLog.debug(decodeString(keyOffset - 2, 238, -encodedBytes[120]), e);
                }
                // The view may have moved to a new ViewTreeObserver since the last refresh, so
                // registration is checked on every successful report.
                attachTreeListeners();
                notifyChanged();
                return;
            }
            reportFull();
        }
    }

    /**
     * True only when the view is VISIBLE, is shown with all of its ancestors, and the screen is
     * on; while the keyguard is in restricted input mode, the value reported by AdLogger's request
     * factory decides.
     */
    protected boolean isViewVisible(View view)
    {
        return (view.getVisibility() == View.VISIBLE)
            && view.isShown()
            && isScreenOn()
            && (!keyguardManager.inKeyguardRestrictedInputMode() || AdLogger.getRequestFactory().isScreenOnState());
    }

    public void resume()
    {
        synchronized (lock)
        {
            paused = false;
            refresh(false);
        }
    }

    boolean isScreenOn()
    {
        return powerManager.isScreenOn();
    }

    /**
     * Common identity fields shared by the full report and the geometry report; later puts in
     * callers add to this object.
     */
    protected JSONObject buildBaseInfo()
        throws JSONException
    {
        JSONObject info = new JSONObject();
        byte key = encodedBytes[108];
        info
            .put(decodeString(-encodedBytes[394], 219, -encodedBytes[1]), session.getAppKey())
            .put(decodeString(key, key | 0x8a, -encodedBytes[1]), session.getPayload())
            .put(decodeString(-encodedBytes[60], 285, encodedBytes[17]), AdLogger.getDataBridge().getSdkVersion())
            .put(decodeString(39, 156, -encodedBytes[1]), session.getSessionId())
            .put(decodeString(39, encodedBytes[34], encodedBytes[103]), session.getEventName())
            .put(decodeString(encodedBytes[162] - 1, -encodedBytes[452], encodedBytes[33]), session.isNewUser());
        return info;
    }

    /**
     * The listener may be null until setListener is called; callers hold the lock, so the listener
     * is read under it.
     */
    protected void notifyChanged()
    {
        if (listener != null)
        {
            listener.onResult(this);
        }
    }

    /**
     * Keeps this object registered on the view's current observer. It returns early when the
     * observer has not changed, and otherwise detaches from the old one first.
     */
    protected void attachTreeListeners()
    {
        View view = viewRef.get();
        if (view == null)
        {
            return;
        }
        ViewTreeObserver oldObserver = observerRef.get();
        ViewTreeObserver newObserver = view.getViewTreeObserver();
        if (newObserver == oldObserver)
        {
            // Already listening.  No changes needed.
            return;
        }
        removeTreeListeners();
        // The first registration always adds the listeners; after that, new listeners are added
        // only if the previous observer was still alive.
        if (!listening || ((oldObserver != null) && oldObserver.isAlive()))
        {
            listening = true;
            newObserver.addOnScrollChangedListener(this);
            newObserver.addOnGlobalLayoutListener(this);
        }
        // The new observer is remembered even when no listeners were added, so a later call with
        // the same observer returns early.
        observerRef = new WeakReference<>(newObserver);
    }

    /**
     * Sets the flag and reports at once, so the paused state reaches the receiver without waiting
     * for a layout or scroll event.
     */
    public void pause()
    {
        synchronized (lock)
        {
            paused = true;
            refresh(false);
        }
    }

    protected JSONObject buildFullInfo()
        throws JSONException
    {
        JSONObject info = buildBaseInfo();
        info.put(decodeString(encodedBytes[108], encodedBytes[83], encodedBytes[53]), decodeString(-encodedBytes[503], 61, encodedBytes[29]));
        return info;
    }

    /**
     * Converts pixels to density-independent units with truncation, e.g. 301 px at density 2.0
     * gives 150.5, stored as 150.
     */
    protected int toDp(int input, DisplayMetrics metrics)
    {
        return (int) (input / metrics.density);
    }

    /**
     * Gathers six views of the geometry (screen size, view bounds on screen, the global visible
     * rect, the local visible rect, the hit rect and density), converts each rect edge to dp, and
     * adds the flags and visibility to the base fields.
     */
    protected JSONObject buildViewInfo(View view)
        throws JSONException
    {
        boolean validViews = AdLogger.getBuildInfo().isViewAttached(view);
        int [] screenPosition = new int [2];
        int [] rootViewPosition = new int [2];
        // If either location call throws, the positions stay at 0,0 and the report still goes out
        // with the view's size.
        try
        {
            view.getLocationOnScreen(screenPosition);
            view.getLocationInWindow(rootViewPosition);
        }
        catch (Exception e)
        {
            AdLog.error(decodeString(encodedBytes[41], 184, 49), e);
        }
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        Rect globalViewBounds = new Rect();
        globalViewBounds.left = screenPosition[0];
        globalViewBounds.top = screenPosition[1];
        globalViewBounds.right = globalViewBounds.left + view.getWidth();
        globalViewBounds.bottom = globalViewBounds.top + view.getHeight();
        Rect screenBounds = new Rect();
        // screenBounds keeps top and left at 0, so only right and bottom carry the display size.
        screenBounds.right = windowManager.getDefaultDisplay().getWidth();
        screenBounds.bottom = windowManager.getDefaultDisplay().getHeight();
        Rect windowFrameBounds = new Rect();
        // Its boolean result is reported separately, since the rect can hold stale values when
        // nothing is visible.
        boolean viewWindowVisibility = view.getGlobalVisibleRect(windowFrameBounds, null);
        Rect viewBounds = new Rect();
        boolean hasVisibleBounds = view.getLocalVisibleRect(viewBounds);
        Rect viewWindowBounds = new Rect();
        // The hit rect is in the parent's coordinates, unlike the screen and window rects above.
        view.getHitRect(viewWindowBounds);
        JSONObject viewInfo = buildBaseInfo();
        viewInfo.put(decodeString(encodedBytes[241], 566, encodedBytes[34]), view.getWindowVisibility());
        viewInfo.put(decodeString(-encodedBytes[60], 163, encodedBytes[33]), detached);
        viewInfo.put(decodeString(39, 546, encodedBytes[33]), paused);
        byte screenKey = encodedBytes[61];
        viewInfo.put(decodeString(screenKey, screenKey | 0xc0, encodedBytes[33]), isScreenOn());
        viewInfo.put(decodeString(-encodedBytes[563], 331, encodedBytes[33]), validViews);
        viewInfo.put(decodeString(encodedBytes[162] - 1, 213, encodedBytes[10]), new JSONObject()
            .put(decodeString(encodedBytes[8], 378, encodedBytes[17]), toDp(screenBounds.top, metrics))
            .put(decodeString(encodedBytes[162], 263, keyOffset - 2), toDp(screenBounds.bottom, metrics))
            .put(decodeString(-encodedBytes[98], encodedBytes[128] + 1, encodedBytes[66]), toDp(screenBounds.left, metrics))
            .put(decodeString(-encodedBytes[107], encodedBytes[224], encodedBytes[36]), toDp(screenBounds.right, metrics)));
        viewInfo.put(decodeString(-encodedBytes[107], 470, -encodedBytes[1]), new JSONObject()
            .put(decodeString(encodedBytes[8], 378, encodedBytes[17]), toDp(globalViewBounds.top, metrics))
            .put(decodeString(encodedBytes[162], 263, keyOffset - 2), toDp(globalViewBounds.bottom, metrics))
            .put(decodeString(-encodedBytes[98], encodedBytes[128] + 1, encodedBytes[66]), toDp(globalViewBounds.left, metrics))
            .put(decodeString(-encodedBytes[107], encodedBytes[224], encodedBytes[36]), toDp(globalViewBounds.right, metrics)));
        viewInfo.put(decodeString(encodedBytes[241], 141, encodedBytes[235]), new JSONObject()
            .put(decodeString(encodedBytes[8], 378, encodedBytes[17]), toDp(windowFrameBounds.top, metrics))
            .put(decodeString(encodedBytes[162], 263, keyOffset - 2), toDp(windowFrameBounds.bottom, metrics))
            .put(decodeString(-encodedBytes[98], encodedBytes[128] + 1, encodedBytes[66]), toDp(windowFrameBounds.left, metrics))
            .put(decodeString(-encodedBytes[107], encodedBytes[224], encodedBytes[36]), toDp(windowFrameBounds.right, metrics)));
        byte globalKey = encodedBytes[425];
        viewInfo.put(decodeString(globalKey, globalKey | 0x1c2, encodedBytes[235]), viewWindowVisibility);
        int localKey = -encodedBytes[168];
        viewInfo.put(decodeString(localKey, localKey | 0x11d, encodedBytes[66]), new JSONObject()
            .put(decodeString(encodedBytes[8], 378, encodedBytes[17]), toDp(viewBounds.top, metrics))
            .put(decodeString(encodedBytes[162], 263, keyOffset - 2), toDp(viewBounds.bottom, metrics))
            .put(decodeString(-encodedBytes[98], encodedBytes[128] + 1, encodedBytes[66]), toDp(viewBounds.left, metrics))
            .put(decodeString(-encodedBytes[107], encodedBytes[224], encodedBytes[36]), toDp(viewBounds.right, metrics)));
        viewInfo.put(decodeString(encodedBytes[70], 449, encodedBytes[66]), hasVisibleBounds);
        byte hitKey = encodedBytes[162];
        viewInfo.put(decodeString(hitKey, hitKey | 0x14, encodedBytes[103]), new JSONObject()
            .put(decodeString(encodedBytes[8], 378, encodedBytes[17]), toDp(viewWindowBounds.top, metrics))
            .put(decodeString(encodedBytes[162], 263, keyOffset - 2), toDp(viewWindowBounds.bottom, metrics))
            .put(decodeString(-encodedBytes[98], encodedBytes[128] + 1, encodedBytes[66]), toDp(viewWindowBounds.left, metrics))
            .put(decodeString(-encodedBytes[107], encodedBytes[224], encodedBytes[36]), toDp(viewWindowBounds.right, metrics)));
        byte densityKey = encodedBytes[242];
        // Density is sent so the receiver can turn the dp values back into pixels.
        viewInfo.put(decodeString(densityKey, densityKey | 0x40, encodedBytes[290]), (double) metrics.density);
        int visibleKey = -encodedBytes[60];
        viewInfo.put(decodeString(visibleKey, visibleKey | 0x208, encodedBytes[33]), isViewVisible(view));
        return viewInfo;
    }

    /**
     * Registers at most one receiver, on the application context, for two actions;
     * unregisterScreenReceiver must run before another can be registered.
     */
    protected void registerScreenReceiver()
    {
        synchronized (lock)
        {
            if (screenReceiver != null)
            {
                return;
            }
            IntentFilter filter = new IntentFilter();
            byte key = encodedBytes[235];
            filter.addAction(decodeString(key, key | 0x14c, -encodedBytes[1]));
            filter.addAction(decodeString(encodedBytes[103], 110, -encodedBytes[1]));
            screenReceiver = new ConnectivityReceiver(this);
            appContext.registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * The view and map arguments are ignored; any finished page triggers an unthrottled refresh.
     */
    protected void onPageFinished(View view, Map<String, String> map)
    {
        refresh(false);
    }

    /**
     * Hands the three handlers to the sink under three names; each handler was built with this
     * tracker in the constructor.
     */
    protected void registerHandlers(ScriptEventSink jsonWriter)
    {
        jsonWriter.dispatch(decodeString(encodedBytes[272], 384, encodedBytes[0]), scrollHandler);
        jsonWriter.dispatch(decodeString(encodedBytes[70], 400, encodedBytes[0]), layoutHandler);
        jsonWriter.dispatch(decodeString(-encodedBytes[563], 300, encodedBytes[0]), visibilityHandler);
    }

    public void addListener(DismissCallback callback)
    {
        listeners.add(callback);
    }

    /**
     * Set under the lock so notifyChanged, which runs inside locked methods, sees a consistent
     * value.
     */
    public void setListener(ResultListener5 resultListener5)
    {
        synchronized (lock)
        {
            listener = resultListener5;
        }
    }

    /**
     * Wraps the single report in a one-element array stored under one fixed key, then queues it
     * with an empty error callback. Any Throwable, including JSON errors, is logged instead of
     * passed on to the caller.
     */
    protected void sendReport(JSONObject info)
    {
        try
        {
            String name = decodeString(-encodedBytes[107], 380, encodedBytes[29]);
            JSONArray array = new JSONArray();
            JSONObject payload = new JSONObject();
            array.put(info);
            payload.put(name, array);
            dispatcher.addCallbacks(
                new JsonDispatcher(this, payload),
                new Callbacks.EmptyCallback());
        }
        catch (Throwable t)
        {
            AdLog.error(decodeString(encodedBytes[5], 421, -encodedBytes[394]), t);
        }
    }

    /**
     * Passes the same value to every registered callback, in the iteration order of the HashSet.
     */
    protected void notifyListeners(boolean value)
    {
        for (DismissCallback callback : listeners)
        {
            callback.onRequestDismiss(this, value);
        }
    }

    /**
     * Matches when the map's event-name entry, under the same key buildBaseInfo uses, equals this
     * session's event name; a null map, a missing entry or an empty entry all give false.
     */
    protected boolean matchesEvent(Map<String, String> map)
    {
        if (map == null)
        {
            return false;
        }
        String value = map.get(decodeString(39, encodedBytes[34], encodedBytes[103]));
        return !TextUtils.isEmpty(value) && value.equals(session.getEventName());
    }

    /**
     * The order matters: listeners and the receiver are removed first, then enabled is cleared so
     * any later refresh or reportFull does nothing, the listener is told (isEnabled now returns
     * false), and the dispatcher is released last.
     */
    protected void destroy()
    {
        synchronized (lock)
        {
            removeTreeListeners();
            unregisterScreenReceiver();
            enabled = false;
            notifyChanged();
            dispatcher.release();
        }
    }

    /**
     * Delta table read by decodeString; each string starts at the index given by its start
     * argument plus 4.
     */
    private static final byte [] encodedBytes =
        {72, -22, -18, -96, -7, 18, -11, -37, 44, -11, 1, -9, -2, 1, 12, 27, 8, 3, 9, -3, -13, -69, 87, -15, 1, 3, -7, -69,
         80, 2, -3, -12, 2, 14, 0, -10, 5, -7, -71, 65, 2, 17, -11, 13, -17, -69, 86, -13, -4, 18, -87, 68, -3, 19, -19, -51,
         -7, 1, 14, 10, -38, 37, -17, 8, -5, 1, 11, -50, 45, 9, 25, 6, -2, -17, 2, 8, -2, 5, -7, -71, 65, 3, -68, 85, -7, -5,
         11, -58, -26, 11, -1, -9, -19, 19, -4, 18, -4, -1, -43, 44, -11, 1, -16, 15, -13, 0, 9, -42, 33, 9, 5, -10, 11, 5, 13,
         -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -16, 15, -13, 0, 9, 17, -16, -9,
         0, 5, 3, -13, -1, 11, -22, 19, 10, -10, -7, 10, -7, -35, 45, 9, 3, -30, 41, 3, -5, -12, 19, 10, -32, 33, -5, 1, 0,
         -11, -1, 2, 17, -11, 13, -17, -15, 19, -4, 18, -45, 9, -4, -1, 27, 8, 3, 9, -3, -13, -69, 71, -2, 15, 0, -11, 5, -7,
         -71, 86, -13, -4, 18, -87, 76, 3, -12, -2, 19, -11, 6, -1, -64, -13, -4, 18, -53, 45, 9, 5, 7, -12, -11, 15, 13, 1, -10,
         6, -1, 10, -32, 16, 15, -13, 0, 9, -31, 31, 34, 17, -11, 13, -17, -69, 86, -13, -4, 18, -87, 85, -5, -12, -3, 19, -15,
         -69, 70, -5, 8, 3, -7, -1, -54, 13, 5, 0, -5, -2, 30, -17, 2, 8, -2, 5, -7, -71, 65, 3, -68, 85, -7, -5, 11, -58,
         -26, -11, 4, -8, 14, 1, -19, 12, 3, -6, 20, -18, 14, -20, 17, -14, 71, -13, 10, -10, -7, 7, 3, -3, 11, 5, -54, 37, -7,
         13, -7, -2, -1, 3, -12, -2, 11, -22, 19, 10, -10, -7, 10, -7, -35, 45, 9, 10, -50, 51, 0, -19, 2, 5, -3, -1, -16, 27,
         -24, 18, 5, -10, 11, 8, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 37, -16,
         15, -13, 0, 9, 17, -16, -1, -5, 1, -7, -5, 11, -1, 70, -5, -12, -3, 19, -15, -36, 34, 17, -11, 13, -17, -15, 19, -4,
         18, 70, -7, 6, -2, -17, 2, 8, -42, 34, 17, -11, 13, -17, -15, 19, -4, 18, -34, 25, -5, 11, 24, -2, 7, 0, -7, 5, -7, -71,
         65, 2, 17, -11, 13, -17, -69, 86, -13, -4, 18, -87, 77, -8, 14, 0, -18, 6, -2, -55, 3, -12, -2, 11, -22, 19, 10, -10,
         -7, 10, -7, -35, 45, 9, -34, 19, 10, -10, -7, 10, -7, 3, -34, 45, 9, 5, 3, -13, -1, 11, -22, 19, 10, -10, -7, 10, -7,
         -35, 45, 9, -34, 19, 10, -10, -7, 10, -7, 9, -4, -1, -46, 70, -5, 8, 3, 9, -3, -13, -69, 87, -15, 1, 3, -7, -69, 80,
         2, -3, -12, 2, 14, 0, -10, 5, -7, -71, 65, 2, 17, -11, 13, -17, -69, 86, -13, -4, 18, -87, 68, -3, 19, -19, -51, -1,
         8, -18, 13, 10, -35, 17, 20, -2, -14, -1, -14, 5, -10, 11, 8, 10, -29, 19, 10, -10, -7, 10, -7, -14, 5, -10, 11, 8, -33,
         19, 10, -10, -7, 7, 3, -3, 11, 5};

    /**
     * Read only as keyOffset - 2 when building strings.
     */
    private static int keyOffset = 23;

}
