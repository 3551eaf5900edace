package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HiddenContactsTest {
    private Application app;
    private PhoneStores sms;
    private PhoneStores calls;
    private PhoneStores contacts;

    @Before
    public void setUp() {
        app = CallFilterTestAccess.freshApp();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.SEND_SMS);
        ReflectionHelpers.setStaticField(AppContext.class, "privacyProtection", null);
        ReflectionHelpers.setStaticField(PPItemsStorage.class, "_instance", null);
        NotificationSettings settings = SettingsRegistry.getQuinarySettings();
        settings.setValue(1, false);
        settings.setValue(7, false);
        settings.saveAll();
        sms = PhoneStores.sms();
        calls = PhoneStores.calls();
        contacts = PhoneStores.contacts();
    }

    private void sms(String from, String text) {
        ContentValues row = new ContentValues();
        row.put(Telephony.Sms.ADDRESS, from);
        row.put(Telephony.Sms.BODY, text);
        row.put(Telephony.Sms.DATE, 1000L);
        row.put(Telephony.Sms.TYPE, 1);
        row.put(Telephony.Sms.READ, 0);
        row.put(Telephony.Sms.THREAD_ID, 1L);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row);
    }

    private void call(String from) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, from);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        row.put(CallLog.Calls.DATE, 2000L);
        row.put(CallLog.Calls.DURATION, 30);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    /** Runs the hider's task and waits until its end is announced on the main thread. */
    private void run(final boolean hide) throws InterruptedException {
        final boolean[] done = new boolean[1];
        CallSmsBlocker hider = ((PrivacyProtectionManager) AppContext.getProfileStore()).hider;
        hider.enqueueTask(hide, new ScreenStateListener() {
            public void onScreenOn() {
            }

            public void onScreenOff() {
            }

            public void onConnectivityChanged(boolean isConnected) {
                done[0] = true;
            }

            public void onReset() {
            }
        }, null);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void hiddenContactsTheirSmsAndCallsLeaveThePhoneAndComeBack() throws Exception {
        long ann = contacts.addContact("Ann", "+15550111");
        contacts.addContact("Bob", "+15550999");
        sms("+15550111", "from Ann");
        sms("+15550999", "from Bob");
        sms("+15550222", "from a hidden number");
        call("+15550111");
        call("+15550999");
        KMSApplication.getInstance().initialize();
        PPItemsStorage.getInstance().addContact(ann);
        PPItemsStorage.getInstance().addPhone("+15550222");

        run(true);
        assertTrue(SettingsRegistry.getQuinarySettings().isReminderEnabled());
        assertEquals(Arrays.asList("from Bob"), sms.column("sms", Telephony.Sms.BODY));
        assertEquals(Arrays.asList("+15550999"), calls.column("calls", CallLog.Calls.NUMBER));
        assertEquals(Arrays.asList("Bob", "+15550999"), contacts.column("data", ContactsContract.Data.DATA1));

        // while hidden, a new SMS and a new call of Ann go out of sight as they arrive
        CallFilterTestAccess.deliverSms("+15550111", "later");
        sms("+15550111", "later");
        call("+15550111");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("from Bob"), sms.column("sms", Telephony.Sms.BODY));
        assertEquals(Arrays.asList("+15550999"), calls.column("calls", CallLog.Calls.NUMBER));

        run(false);
        assertFalse(SettingsRegistry.getQuinarySettings().isReminderEnabled());
        assertEquals(Arrays.asList("from Bob", "from Ann", "from a hidden number", "later"), sms.column("sms", Telephony.Sms.BODY));
        assertEquals(Arrays.asList("+15550999", "+15550111", "+15550111"), calls.column("calls", CallLog.Calls.NUMBER));
        assertEquals(Arrays.asList("Bob", "+15550999", "Ann", "+15550111"), contacts.column("data", ContactsContract.Data.DATA1));
        // the hidden list follows Ann to her new id
        long annNow = Long.parseLong(contacts.column("data", ContactsContract.Data.CONTACT_ID).get(2));
        assertEquals(Collections.singletonList(annNow), PPItemsStorage.getInstance().getContactsIds());
    }

    /** A file on a disk that fills up after the header of the backup file. */
    private FileOutputStream fullDisk() throws IOException {
        return new FileOutputStream(new File(app.getFilesDir(), "backup")) {
            private int left = 12;

            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (len > left) {
                    throw new IOException("No space left on device");
                }
                left -= len;
                super.write(b, off, len);
            }
        };
    }

    @Test
    public void rowsTheFullDiskDidNotTakeAreNotGivenForDeletion() throws Exception {
        sms("+15550111", "from Ann");
        call("+15550111");
        Set<String> numbers = Collections.singleton(PhoneUtil.normalizeNumber("+15550111"));
        assertEquals(Collections.emptySet(), RecordStore.getInstance().exportRecords(app, fullDisk(), numbers));
        assertEquals(Collections.emptySet(), CallLogBackup.getInstance().exportCalls(app, fullDisk(), numbers));
    }
}
