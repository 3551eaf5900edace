package app.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that maps single accessibility event bits to ordered handler lists. It keeps one
 * shared AccessibilityServiceInfo in step with the registered handlers and tells StateListeners
 * when the service's enabled state actually flips.
 */
public final class AccessibilityHandlerRegistry implements AccessibilityEventListener {
    private static final String TAG = AccessibilityHandlerRegistry.class.getSimpleName();
    private final Context context;
    private final AccessibilityServiceInfo serviceInfo;
    private final String componentName;
    /**
     * Keys are single event bits (1, 2, 4, ...), never combined masks, so event.getEventType()
     * finds its list with one lookup. A key is removed as soon as its list becomes empty.
     */
    private final Map<Integer, List<HandlerEntry>> handlersByEvent;
    private final SettingsObserver enabledObserver;
    private final SettingsObserver servicesObserver;
    private final Handler handler;
    private final List<StateListener> listeners;
    /**
     * Baseline for the observers: listeners are told only when a fresh check differs from this
     * value.
     */
    private boolean serviceEnabled;
    private static AccessibilityHandlerRegistry instance;

    
    private AccessibilityHandlerRegistry(Context context) {
        this.handlersByEvent = new HashMap<>();
        this.listeners = new LinkedList<>();
        this.serviceInfo = new AccessibilityServiceInfo();
        // The observers are built on this main-looper handler, so their onChange always runs on
        // the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        
        this.context = context;
        // The package name is formatted into a decoded pattern; the result is matched against the
        // enabled-services setting in AccessibilityUtils.isServiceEnabled.
        this.componentName = String.format(decodeString(
                encodedBytes[33], encodedBytes[16], encodedBytes[109]).intern(), context.getPackageName());
        this.enabledObserver = new SettingsObserver();
        this.servicesObserver = new SettingsObserver();
        
        // In AccessibilityServiceInfo, feedback type 8 is FEEDBACK_VISUAL and flag 64 is
        // FLAG_RETRIEVE_INTERACTIVE_WINDOWS.
        serviceInfo.feedbackType = 8;
        // Events of the same type are delivered at most once per 100 ms.
        serviceInfo.notificationTimeout = 100;
        serviceInfo.flags = 64;
    }

    
    /**
     * Synchronized so racing first calls create one instance. The first context is kept for the
     * process lifetime; later arguments are ignored.
     */
    public static synchronized AccessibilityHandlerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityHandlerRegistry(context);
        }
        return instance;
    }

    
    /**
     * Callers hold the handlersByEvent lock. eventTypes becomes the OR of all keys: keys 1 and 32
     * give 33.
     */
    private void updateServiceInfo() {
        int events = 0;
        boolean offline = false;
        List<String> packageNames = new LinkedList<>();
        for (int key : handlersByEvent.keySet()) {
            events |= key;
        }

        for (List<HandlerEntry> entries : handlersByEvent.values()) {
            for (HandlerEntry entry : entries) {
                // An entry without a package filter means events from all packages
                if (entry.getPackageNames() == null) {
                    // A single unfiltered entry widens the service to every package, so any
                    // collected filters are discarded.
                    offline = true;
                    continue;
                }
                // The same package can be added more than once if several entries name it.
                packageNames.addAll(entry.getPackageNames());
            }
        }

        // Written under the same lock getServiceInfo reads with.
        synchronized (serviceInfo) {
            serviceInfo.eventTypes = events;
            if (offline) {
                serviceInfo.packageNames = null;
            } else {
                serviceInfo.packageNames =
                        packageNames.toArray(new String[packageNames.size()]);
            }
        }
        // Delivery is queued on the hub's looper, so receivers run after this call returns. If
        // nothing matches, the intent is dropped.
        LocalBroadcastHub.getInstance(context)
                .enqueueIntent(new Intent(decodeString(
                        82, encodedBytes[109], encodedBytes[84]).intern()));
    }

    
    /**
     * Returns the same instance that updateServiceInfo mutates in place.
     */
    public AccessibilityServiceInfo getServiceInfo() {
        synchronized (serviceInfo) {
            return serviceInfo;
        }
    }

    
    /**
     * Inserted at the head of each event list, so it runs before handlers registered earlier.
     */
    public void registerHandlerFirst(AccessibilityHandlerType type,
                                               AccessibilityEventListener handler) {
        addHandler(type, handler, null, true);
    }

    
    /**
     * Mirrors addListener: both observers are unregistered once no listener remains.
     */
    public void removeListener(StateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);

            if (listeners.isEmpty()) {
                context.getContentResolver().unregisterContentObserver(enabledObserver);
                context.getContentResolver().unregisterContentObserver(servicesObserver);
            }
        }
    }

    
    public String getComponentName() {
        return componentName;
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        // Runs without the handlersByEvent lock. Event types with no handlers are ignored.
        List<HandlerEntry> entryList = handlersByEvent.get(event.getEventType());
        if (entryList == null) {
            return;
        }

        for (HandlerEntry entry : entryList) {
            // Runs in list order, with head-inserted entries first.
            entry.getHandler().onEvent(event);
        }
    }

    
    /**
     * Removes every entry of this type from all lists. Service info is recomputed and broadcast
     * even when nothing matched.
     */
    public void unregisterHandler(AccessibilityHandlerType type) {
        synchronized (handlersByEvent) {
            for (List<HandlerEntry> entryList : handlersByEvent.values()) {
                Iterator<HandlerEntry> entryIterator = entryList.iterator();
                while (entryIterator.hasNext()) {
                    HandlerEntry entry = entryIterator.next();
                    if (entry.getType() == type) {
                        entryIterator.remove();
                    }
                }
            }

            // Empty lists are dropped in a second pass through the key-set iterator. Removing map
            // entries while iterating values() would throw ConcurrentModificationException.
            Iterator<Integer> eventTypeIterator = handlersByEvent.keySet().iterator();
            while (eventTypeIterator.hasNext()) {
                int eventType = eventTypeIterator.next();
                if (handlersByEvent.get(eventType).size() == 0) {
                    eventTypeIterator.remove();
                }
            }
            updateServiceInfo();
        }
    }

    
    public void registerHandler(AccessibilityHandlerType type, AccessibilityEventListener handler) {
        addHandler(type, handler, null, false);
    }

    
    /**
     * The list is stored by reference; it limits serviceInfo.packageNames unless some other entry
     * has no filter.
     */
    public void registerHandlerForPackages(AccessibilityHandlerType type,
                                                     AccessibilityEventListener handler,
                                                     List<String> packageNames) {
        addHandler(type, handler, packageNames, false);
    }

    
    /**
     * Registering the same type twice adds two entries, so its handler runs twice per event.
     */
    public void addHandler(AccessibilityHandlerType type, AccessibilityEventListener handler,
                           List<String> packageNames, boolean insertFirst) {
        synchronized (handlersByEvent) {
            int events = type.getEvents();
            int compare = 1;

            // One entry per single event bit of the handler type
            for (int i = 0; i < 32; i++) {
                // Example: events 0x21 adds one entry under key 1 and one under key 32. At bit 31,
                // compare is Integer.MIN_VALUE and the test still works; doubling then overflows
                // to 0 as the loop ends.
                if ((events & compare) == compare) {
                    if (!handlersByEvent.containsKey(compare)) {
                        handlersByEvent.put(compare, new LinkedList<HandlerEntry>());
                    }

                    List<HandlerEntry> handlers = handlersByEvent.get(compare);
                    if (insertFirst) {
                        handlers.add(0, new HandlerEntry(type, handler, packageNames));
                    } else {
                        handlers.add(new HandlerEntry(type, handler, packageNames));
                    }
                }
                compare = compare * 2;
            }
            // Recomputed inside the lock so concurrent registrations publish consistent info.
            updateServiceInfo();
        }
    }

    
    public void addListener(StateListener listener) {
        synchronized (listeners) {
            // The first listener registers both observers and reads the current state, so the
            // first change is compared against a real baseline.
            if (listeners.isEmpty()) {
                context.getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor(
                                decodeString(
                                        mask & 0x3a3, encodedBytes[55] + 1, encodedBytes[16]).intern()),
                        true, enabledObserver);
                context.getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor(
                                decodeString(
                                        62, 43, encodedBytes[32]).intern()), true, servicesObserver);
                serviceEnabled = AccessibilityUtils.isServiceEnabled(context, getComponentName());
            }
            listeners.add(listener);
        }
    }

    
    /**
     * Both settings share this logic: a change to either rechecks the full enabled state.
     */
    final class SettingsObserver extends ContentObserver {
        
        public SettingsObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            final boolean nowEnabled =
                    AccessibilityUtils.isServiceEnabled(context, getComponentName());

            // A settings change that leaves this service's state unchanged notifies no one.
            if (nowEnabled == serviceEnabled) {
                super.onChange(selfChange);
                return;
            }

            serviceEnabled = nowEnabled;

            // The snapshot lets listeners add or remove themselves during the callback without
            // holding the lock or hitting ConcurrentModificationException.
            List<StateListener> listenCopy;
            synchronized (listeners) {
                listenCopy = new ArrayList<>(listeners);
            }

            for (StateListener listener : listenCopy) {
                listener.onStateChanged(nowEnabled);
            }
            super.onChange(selfChange);
        }
    }

    
    /**
     * Fields are set only by the constructor. A null package list means events from all packages.
     */
    static final class HandlerEntry {
        private AccessibilityEventListener handler;
        private List<String> packageNames;
        private AccessibilityHandlerType type;

        
        HandlerEntry(AccessibilityHandlerType type, AccessibilityEventListener handler,
                            List<String> packageNames) {
            this.handler = handler;
            this.packageNames = packageNames;
            this.type = type;
        }

        public List<String> getPackageNames() {
            return packageNames;
        }

        public AccessibilityEventListener getHandler() {
            return handler;
        }

        public AccessibilityHandlerType getType() {
            return type;
        }
    }

    private static int mask = 197;
    private static final byte[] encodedBytes = {89, 103, 117, -3, 77, -69, 51, 11, -3, -64, 60, -11, 17, -4, -12, 12,
            0, -9, 13, -76, 52, 11, -3, 2, -2, -2, -10, 8, 5, -2, -70, 50, 1, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4,
            -76, 28, 21, 17, -4, -12, 12, 0, -9, 13, -57, 33, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4, 1, -1, 1, 13,
            -1, -11, -8, 6, 2, -4, 10, 4, -27, 5, 8, -14, 0, 9, -8, -2, 33, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4,
            -45, 19, 12, -14, 5, -3, 12, -69, 18, 1, 16, -12, 5, -2, 16, -13, -15, 12, 3, -14, -7, 1, 25, -23, 4, -9,
            8, 15, -29, 4, -8, 12, -8, -3, -2, 8, -14, 0, 9, -8, -2, -6, 1, 1, -1, 1, 13, -1, -11, -8, 6, 2, -4, 10, 4,
            -27, 19, -15, 12, 3, -14, -7, 1, 13};

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int offset, int lengthKey, int seed) {
        // The result has 64 - lengthKey chars. Each char after the first is the previous value
        // plus table[index] plus one, and reading starts at offset + 5.
        int value = 101 - seed * 4;
        int length = 64 - lengthKey;
        int index = offset + 4;
        byte[] table = encodedBytes;
        int pos = -1;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last + 1;
        }
        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            index++;
            if (pos == last) {
                // With the high byte set to 0, each byte becomes a char in 0..255.
                return new String(bytes, 0);
            }
            value = value + table[index] + 1;
        }
    }
}
