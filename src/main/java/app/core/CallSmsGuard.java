package app.core;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.norsavia.antispam.CallFilterEventOrigin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * The app's watch over calls and SMS. New SMS come from the SMS receiver through CallSmsMonitor,
 * new inbox rows and call-log rows from this guard's own observers, ringing calls from
 * PhoneStateBroadcastReceiver through post. Each becomes a cell phone event offered to the
 * filters, highest event code first, until one claims it. Received SMS and ringing calls also wait
 * in queues, so that the inbox or call-log event of the same number can be paired with them later.
 */
public class CallSmsGuard implements Archivable {
    private final Context context;
    final RowObserver smsIdObserver = new RowObserver(Telephony.Sms.Inbox.CONTENT_URI);
    final RowObserver callLogObserver = new RowObserver(CallLog.Calls.CONTENT_URI);
    private final ArrayList<CellEventFilter> filters = new ArrayList<CellEventFilter>();
    private final Vector<SMSEvent> smsEvents = new Vector<SMSEvent>();
    private final Vector<VoiceEvent> voiceEvents = new Vector<VoiceEvent>();
    private final Set<ServiceStateFilter> stateHandlers = new HashSet<ServiceStateFilter>();
    private final PhoneStateListener stateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState state) {
            serviceState = state;
            synchronized (stateHandlers) {
                Iterator<ServiceStateFilter> i = stateHandlers.iterator();
                while (i.hasNext()) {
                    if (i.next().matches(state)) {
                        i.remove();
                    }
                }
            }
        }
    };
    private volatile ServiceState serviceState;
    private boolean monitoring;

    /**
     * Watching needs the SMS permission; without it, watching starts once the permission is granted.
     */
    public CallSmsGuard(Context context) {
        this.context = context;
        AppContext.getEventBus().subscribe(PermissionsEvent.class, new PermissionListener(this, context));
        if (PermissionUtils.hasPermissions(context, Manifest.permission.READ_SMS)) {
            startMonitoring();
        }
    }

    public synchronized void startMonitoring() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        smsIdObserver.start();
        callLogObserver.start();
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        CallSmsMonitor monitor = CallSmsMonitor.getInstance(context);
        monitor.startSmsReceiver(context, null);
        monitor.addHandler(this);
    }

    /** Equal codes keep the earlier filter first. */
    public synchronized void addHandler(CellEventFilter filter) {
        int i = 0;
        while (i < filters.size() && filters.get(i).getEventCode() >= filter.getEventCode()) {
            i++;
        }
        filters.add(i, filter);
    }

    /** A filter that could not be made (null) is left out. */
    public void register(CellEventFilter filter) {
        if (filter != null) {
            addHandler(filter);
        }
    }

    /**
     * Removes the filters of that class; with the last filter gone the watch stops.
     */
    public synchronized void unregister(Class<? extends CellEventFilter> filterClass) {
        Iterator<CellEventFilter> i = filters.iterator();
        while (i.hasNext()) {
            if (filterClass.isInstance(i.next())) {
                i.remove();
            }
        }
        if (filters.isEmpty() && monitoring) {
            monitoring = false;
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_NONE);
            CallSmsMonitor.getInstance(context).removeHandler(this);
            AppContext.getMainHandler().post(new ShutdownTask(this));
        }
    }

    /** Hands the event to the filters on the main thread. */
    public void post(CellPhoneEvent event) {
        AppContext.getMainHandler().post(new CellEventTask(this, event));
    }

    /**
     * Queues a received SMS or a ringing call, then offers the event to the filters until one
     * claims it.
     */
    public synchronized boolean storeEvent(CellPhoneEvent event) {
        if (event.mEventType == 0) {
            if (event instanceof SMSEvent) {
                smsEvents.add((SMSEvent) event);
            } else if (event instanceof VoiceEvent) {
                voiceEvents.add((VoiceEvent) event);
            }
        }
        int i = 0;
        while (i < filters.size() && !filters.get(i).matches(event)) {
            i++;
        }
        return i < filters.size();
    }

    /**
     * Takes the SMS that the SMS receiver hands to the monitor; a claimed or blocked message is
     * dropped there. The monitor's other events are this guard's own observers' business.
     */
    @Override
    public boolean accept(MonitorEvent event) {
        if (!(event instanceof SmsEvent) || event.getOrigin() != CallFilterEventOrigin.SMSBroadcastReceiver) {
            return false;
        }
        SmsEvent sms = (SmsEvent) event;
        SMSEvent smsEvent = new SMSEvent();
        smsEvent.mEventType = sms.eventType;
        smsEvent.mPhoneNumber = sms.address;
        smsEvent.mSMSBody = sms.phoneNumber;
        smsEvent.mDate = sms.timestamp;
        boolean claimed = storeEvent(smsEvent);
        if (claimed || smsEvent.isBlocked()) {
            event.setDropped(true);
        }
        return claimed;
    }

    @Override
    public int size() {
        return 0;
    }

    public Iterator<SMSEvent> smsEventIterator() {
        return smsEvents.iterator();
    }

    public Iterator<VoiceEvent> voiceEventIterator() {
        return voiceEvents.iterator();
    }

    public void removeSmsEvent(SMSEvent event) {
        smsEvents.remove(event);
    }

    public void removeVoiceEvent(VoiceEvent event) {
        voiceEvents.remove(event);
    }

    public void addStateHandler(ServiceStateFilter handler) {
        synchronized (stateHandlers) {
            stateHandlers.add(handler);
        }
    }

    public void removeStateHandler(ServiceStateFilter handler) {
        synchronized (stateHandlers) {
            stateHandlers.remove(handler);
        }
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    /** The SMS event of an inbox row: type 1, with the row's id and its thread's. */
    static SMSEvent inboxSms(Cursor cursor) {
        SMSEvent event = new SMSEvent(cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms.THREAD_ID)));
        event.mEventType = SMSEvent.EVENT_INBOX_CHANGED;
        event.mRecordId = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms._ID));
        event.mPhoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
        event.mSMSBody = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));
        event.mDate = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms.DATE));
        return event;
    }

    /**
     * Watches one table (the SMS inbox or the call log) and reports each row whose id it has not
     * seen: an inbox row as an SMS event of type 1, a call-log row as a call event of type 3.
     */
    final class RowObserver extends ContentObserver {
        private final Uri uri;
        private final Set<Long> knownIds = new HashSet<Long>();

        RowObserver(Uri uri) {
            super(AppContext.getMainHandler());
            this.uri = uri;
        }

        void start() {
            Cursor cursor = query();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        knownIds.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    }
                } finally {
                    cursor.close();
                }
            }
            context.getContentResolver().registerContentObserver(uri, true, this);
        }

        void stop() {
            context.getContentResolver().unregisterContentObserver(this);
            knownIds.clear();
        }

        private Cursor query() {
            try {
                return context.getContentResolver().query(uri, null, null, null, null);
            } catch (SecurityException e) {
                return null;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            Cursor cursor = query();
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    if (knownIds.add(id)) {
                        storeEvent(uri == CallLog.Calls.CONTENT_URI ? callOf(cursor, id) : inboxSms(cursor));
                    }
                }
            } finally {
                cursor.close();
            }
        }

        private CellPhoneEvent callOf(Cursor cursor, long id) {
            VoiceEvent event = new VoiceEvent();
            event.mEventType = VoiceEvent.EVENT_CALLLOG_ADDED;
            event.mId = id;
            event.mPhoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
            event.mCallLogType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
            event.mDate = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
            return event;
        }
    }
}
