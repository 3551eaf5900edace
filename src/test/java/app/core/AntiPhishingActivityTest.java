package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlockerTest;
import com.evvania.hero.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AntiPhishingActivityTest {
    /** The phone's call log: one incoming call from +15550777, given in the columns asked for. */
    public static class CallLogStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor calls = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                if (CallLog.Calls.NUMBER.equals(column)) {
                    row[i] = "+15550777";
                } else if (CallLog.Calls.TYPE.equals(column)) {
                    row[i] = CallLog.Calls.INCOMING_TYPE;
                } else if (CallLog.Calls.DATE.equals(column)) {
                    row[i] = 1700000000000L;
                }
            }
            calls.addRow(row);
            return calls;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    private AntiPhishingActivity activity;
    private AntiSpamListFragment list;

    @Before
    public void setUp() {
        CallFilterTestAccess.freshApp();
        activity = Robolectric.buildActivity(AntiPhishingActivity.class,
                AntiPhishingActivity.createIntent(CallFilterTestAccess.freshApp(), 1, false)).setup().get();
        list = (AntiSpamListFragment) activity.getSupportFragmentManager().findFragmentByTag(AntiSpamListFragment.TAG);
    }

    private ThemedAlertDialog dialog(FragmentManager manager, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ThemedAlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    /** Taps the entry of a dialog's item list. */
    private void pick(ThemedAlertDialog dialog, int which) {
        ListView items = CallFilterTestAccess.findList(dialog.getWindow().getDecorView());
        items.performItemClick(items.getChildAt(which), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ThemedAlertDialog openAddCalls() {
        activity.findViewById(R.id.activity_button).performClick();
        pick(dialog(list.getChildFragmentManager(), AntiSpamListFragment.AntiSpamTypeDialog.TAG), 1);
        return dialog(activity.getSupportFragmentManager(), AntiSpamEditDialog.TAG);
    }

    private void save(ThemedAlertDialog edit, String number) {
        ((EditText) edit.findViewById(R.id.phone_number)).setText(number);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView rows() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void numbersAreAddedEditedAndRemovedOnTheBlackList() {
        save(openAddCalls(), "+15550123");
        AntiSpamItem added = AntiSpamStorage.instance().getItem(1, 0);
        assertEquals("+15550123", added.mPhoneNumberMask);
        assertEquals(AntiSpamItem.VOICE, added.mCellEventTypes);
        shadowOf(rows()).populateItems();
        assertEquals("+15550123", ((TextView) rows().getChildAt(0).findViewById(R.id.TextView01)).getText().toString());

        rows().performItemClick(rows().getChildAt(0), 0, 0);
        pick(dialog(list.getChildFragmentManager(), AntiSpamListFragment.AntiSpamActionDialog.TAG), 0);
        ThemedAlertDialog edit = dialog(list.getChildFragmentManager(), AntiSpamEditDialog.TAG);
        assertEquals("+15550123", ((EditText) edit.findViewById(R.id.phone_number)).getText().toString());
        save(edit, "+15550124");
        assertEquals("+15550124", AntiSpamStorage.instance().getItem(1, 0).mPhoneNumberMask);

        rows().performItemClick(rows().getChildAt(0), 0, 0);
        pick(dialog(list.getChildFragmentManager(), AntiSpamListFragment.AntiSpamActionDialog.TAG), 1);
        dialog(list.getChildFragmentManager(), AntiSpamListFragment.AntiSpamDeleteItemDialog.TAG)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AntiSpamStorage.instance().getCount(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataInfoLayout).getVisibility());
    }

    @Test
    public void anEditedNumberLetsTheContactsOfTheOldOneRingAgain() {
        ContactsBlockerTest.Contacts contacts = Robolectric.setupContentProvider(ContactsBlockerTest.Contacts.class, ContactsContract.AUTHORITY);
        AppContext.getViewModelFactory().setMode(1);
        save(openAddCalls(), "+15550123");
        shadowOf(rows()).populateItems();
        rows().performItemClick(rows().getChildAt(0), 0, 0);
        pick(dialog(list.getChildFragmentManager(), AntiSpamListFragment.AntiSpamActionDialog.TAG), 0);
        List<String> writes = ReflectionHelpers.getField(contacts, "writes");
        writes.clear();

        save(dialog(list.getChildFragmentManager(), AntiSpamEditDialog.TAG), "+15550124");
        // the old number's contact rings again, the new number's goes to voicemail
        assertEquals("[0 5, 1 5]", writes.toString());
    }

    @Test
    public void anEmptyNumberCannotBeSavedAndADuplicateIsReported() {
        ThemedAlertDialog edit = openAddCalls();
        assertFalse(edit.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        save(edit, "+15550123");

        save(openAddCalls(), "+15550123");
        assertEquals(1, AntiSpamStorage.instance().getCount(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ItemExistsDialog.TAG) != null);
    }

    @Test
    public void aNumberIsImportedFromTheCallLog() throws Exception {
        Robolectric.setupContentProvider(CallLogStore.class, CallLog.AUTHORITY);
        ThemedAlertDialog edit = openAddCalls();
        edit.findViewById(R.id.import_number_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImportPhoneActivity.class.getName(), pick.getComponent().getClassName());

        ImportPhoneActivity calls = Robolectric.buildActivity(ImportPhoneActivity.class, pick).setup().get();
        ListView rows = (ListView) calls.findViewById(android.R.id.list);
        for (int i = 0; i < 100 && rows.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(rows).populateItems();
        assertEquals("+15550777", ((TextView) rows.getChildAt(0).findViewById(R.id.TextView01)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(calls.isFinishing());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(calls).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+15550777", ((EditText) edit.findViewById(R.id.phone_number)).getText().toString());
    }
}
