package app.core;

import android.content.Context;
import android.provider.Telephony;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.privacyprotection.PPItemsStorage;
import com.evvania.privacyprotection.PrivacyProtectionEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The hidden-contacts engine. Hiding moves the hidden contacts, the SMS and the call-log rows of
 * their numbers out of the phone's stores into the files DataStore keeps, as far as the settings
 * ask (quinary entries 2 contacts, 3 calls, 4 SMS); restoring puts them back. While they are
 * hidden, each new SMS or call-log row of those numbers that the guard reports goes the same way.
 * The hidden state is quinary entry 1. Hiding and restoring run one after another on a worker;
 * when one is done, LockedTask announces the state on the main thread: the Enabled or Disabled
 * event, and onConnectivityChanged(true) to the listeners.
 */
public class CallSmsBlocker implements CellEventFilter {
    final Lock queueLock = new ReentrantLock();
    private final Context context;
    private final DataStore store;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<ScreenStateListener>();
    private CallSmsGuard sink;

    public CallSmsBlocker(Context context) {
        this.context = context;
        this.store = new DataStore(context);
    }

    public void setSink(CallSmsGuard sink) {
        this.sink = sink;
    }

    public void addListener(ScreenStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenStateListener listener) {
        listeners.remove(listener);
    }

    /** Hides, then tells the number replyTo (when not null) by SMS that the data is hidden. */
    public void enqueueText(String replyTo) {
        enqueueTask(true, null, replyTo);
    }

    public void enqueueTask(final boolean hide, ScreenStateListener listener, final String replyTo) {
        if (listener != null) {
            addListener(listener);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                NotificationSettings settings = SettingsRegistry.getQuinarySettings();
                queueLock.lock();
                try {
                    if (hide && !settings.isReminderEnabled()) {
                        hide(settings);
                    } else if (!hide && settings.isReminderEnabled()) {
                        restore(settings);
                    }
                } finally {
                    queueLock.unlock();
                }
                AppContext.getMainHandler().post(new LockedTask(CallSmsBlocker.this, settings));
                if (hide && replyTo != null) {
                    Utils.sendSms(replyTo, context.getString(R.string.str_data_hidden_message_success), false);
                }
            }
        });
    }

    private void hide(NotificationSettings settings) {
        PPItemsStorage items = PPItemsStorage.getInstance();
        Set<String> numbers = hiddenNumbers(items);
        if (settings.isBadgeEnabled()) {
            store.storeIds(numbers);
        }
        if (settings.isLedEnabled()) {
            store.saveIds(numbers);
        }
        if (settings.isSoundEnabled()) {
            store.loadNames(new HashSet<Long>(items.getContactsIds()));
        }
        settings.setReminderEnabled(true);
        settings.saveAll();
    }

    /** The state goes first, so the rows put back are not taken for new rows of hidden numbers. */
    private void restore(NotificationSettings settings) {
        settings.setReminderEnabled(false);
        settings.saveAll();
        store.readCountAlt();
        store.readCount();
        PPItemsStorage items = PPItemsStorage.getInstance();
        Vector<Long> oldIds = items.getContactsIds();
        items.updateContacts(store.loadTimestamps(oldIds), oldIds);
        store.deleteFiles();
    }

    private static Set<String> hiddenNumbers(PPItemsStorage items) {
        Set<String> numbers = new HashSet<String>();
        for (String phone : items.getPhones()) {
            numbers.add(PhoneUtil.normalizeNumber(phone));
        }
        for (Long id : items.getContactsIds()) {
            Set<String> phones = items.getContactPhones(id);
            if (phones != null) {
                for (String phone : phones) {
                    numbers.add(PhoneUtil.normalizeNumber(phone));
                }
            }
        }
        return numbers;
    }

    /** Tells the state the settings hold: the event on the bus, and the listeners that a task is done. */
    void notifyStateChanged(NotificationSettings update) {
        AppContext.getEventBus().publish(update.isReminderEnabled() ? PrivacyProtectionEventType.Enabled.newEvent()
                : PrivacyProtectionEventType.Disabled.newEvent());
        for (ScreenStateListener listener : listeners) {
            listener.onConnectivityChanged(true);
        }
    }

    /**
     * While hidden, a new inbox SMS or call-log row of a hidden number is kept in the file and taken
     * out of the phone's store, and no other filter gets it.
     */
    @Override
    public boolean matches(CellPhoneEvent event) {
        NotificationSettings settings = SettingsRegistry.getQuinarySettings();
        if (!settings.isReminderEnabled() || event.mPhoneNumber == null
                || !hiddenNumbers(PPItemsStorage.getInstance()).contains(PhoneUtil.normalizeNumber(event.mPhoneNumber))) {
            return false;
        }
        queueLock.lock();
        try {
            if (event instanceof SMSEvent && event.mEventType == SMSEvent.EVENT_INBOX_CHANGED && settings.isLedEnabled()) {
                SMSEvent sms = (SMSEvent) event;
                store.saveRecord(sms.mDate, sms.mPhoneNumber, sms.mSMSBody, Telephony.Sms.MESSAGE_TYPE_INBOX);
                RecordStore.getInstance().deleteRecords(context, Collections.singleton(sms.mRecordId));
            } else if (event instanceof VoiceEvent && event.mEventType == VoiceEvent.EVENT_CALLLOG_ADDED && settings.isBadgeEnabled()) {
                VoiceEvent call = (VoiceEvent) event;
                store.saveEntry(call.mDate, call.mPhoneNumber, call.mCallLogType);
                CallLogBackup.getInstance().deleteCalls(context, Collections.singleton(call.mId));
            } else {
                return false;
            }
        } finally {
            queueLock.unlock();
        }
        event.setHandled();
        dropQueued(event);
        return true;
    }

    /** The received SMS or ringing call of the number that waits in the guard's queue goes too. */
    private void dropQueued(CellPhoneEvent event) {
        if (sink == null) {
            return;
        }
        String number = PhoneUtil.normalizeNumber(event.mPhoneNumber);
        if (event instanceof SMSEvent) {
            List<SMSEvent> queued = new ArrayList<SMSEvent>();
            for (Iterator<SMSEvent> i = sink.smsEventIterator(); i.hasNext(); ) {
                SMSEvent sms = i.next();
                if (number.equals(PhoneUtil.normalizeNumber(sms.mPhoneNumber))) {
                    queued.add(sms);
                }
            }
            for (SMSEvent sms : queued) {
                sink.removeSmsEvent(sms);
            }
        } else {
            List<VoiceEvent> queued = new ArrayList<VoiceEvent>();
            for (Iterator<VoiceEvent> i = sink.voiceEventIterator(); i.hasNext(); ) {
                VoiceEvent call = i.next();
                if (number.equals(PhoneUtil.normalizeNumber(call.mPhoneNumber))) {
                    queued.add(call);
                }
            }
            for (VoiceEvent call : queued) {
                sink.removeVoiceEvent(call);
            }
        }
    }

    /** Ahead of the call and SMS filter (code 1): a hidden number's rows are this engine's. */
    @Override
    public int getEventCode() {
        return 2;
    }
}
