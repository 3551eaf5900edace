/*
 * Shows and edits a list of contacts and standalone phone numbers kept in PPItemsStorage, and
 * routes every user action through numbered dialogs. onActivityCreated loads the list. When the
 * inputOnly argument is set, it also opens the add-type dialog at once. A picked contact comes
 * back through onActivityResult and is stored on the next onResume. Each nested dialog reports its
 * button or list choice by casting getParentFragment to this class and calling one of its
 * handlers. A handler either opens the next dialog through showDialog, or changes storage and
 * calls reloadItems, which rebuilds the cached items list that list positions and selectedIndex
 * index into.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HiddenContactsFragment extends BaseListFragment {
    /**
     * Read only through decode, whose three arguments are entries of this table, so the table and
     * every decode call site must change together.
     */
    private static final byte[] ENCODED_STRINGS = {7, -22, -128, 0, 21, -2, 0, -15, 0, 9, 5, 11, 3, 3, -19,
            15, -9, 22, -5, -9, 7, 51, -9, 14, -81, 69, 0, 15, -69, 79, -82, 68, 5, -67, 80, 9, -7, 2, 27, -1, 5, 3, 10,
            -7, -76, 82, 1, 6, -8, 13, -9, 8, 1, -50, -24, 27, -1, 5, 3, 10, -7, -76, 70, 7, -6, 13, 5, -6, -69, 75, -3,
            -40, -24};
    private static int stringSeed = 65;

    /**
     * Set from the arguments in onCreate. When true, onActivityCreated opens the add-type dialog
     * straight away instead of waiting for the add button.
     */
    private boolean inputOnly;
    /**
     * Cache of the last loadItems result. openItem, savePhone, deletePhone and dialog 6 index into
     * it with selectedIndex, so it must be rebuilt after every storage change for positions to
     * stay in step.
     */
    private Vector<CommandData> items;
    private PPItemsStorage itemsStorage;
    /**
     * List position of the item last opened through openItem. The edit and delete handlers that
     * run later, from dialog callbacks, act on this position.
     */
    private int selectedIndex;
    /**
     * Contact id from the picker that is waiting to be stored, or -1 when nothing is waiting.
     */
    private long pendingContactId;
    
    public HiddenContactsFragment() {
        // Starts with nothing pending, so the first onResume does not try to add a contact.
        this.pendingContactId = -1L;
    }
    
    /**
     * The only shown way to attach the arguments bundle, which onCreate requires and throws
     * without.
     */
    public static HiddenContactsFragment newInstance(final boolean inputOnly) {
        final HiddenContactsFragment hiddenContactsFragment = new HiddenContactsFragment();
        final Bundle bundle = new Bundle();
        // The key is built by the same decode call that onCreate uses, so writer and reader agree
        // on it. intern returns the canonical instance of the string.
        bundle.putBoolean(decode(ENCODED_STRINGS[3], ENCODED_STRINGS[39], ENCODED_STRINGS[9]).intern(), inputOnly);
        hiddenContactsFragment.setArguments(bundle);
        return hiddenContactsFragment;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = this.getArguments();
        // A fragment created with the plain constructor has no arguments and fails here. Use
        // newInstance instead.
        if (arguments == null) {
            byte head;
            throw new IllegalStateException(decode(head = ENCODED_STRINGS[3], head | 0x10, ENCODED_STRINGS[3]).intern());
        }
        // Absent keys fall back to false, so a bundle without the flag behaves as a normal list.
        this.inputOnly = arguments.getBoolean(decode(ENCODED_STRINGS[3], ENCODED_STRINGS[39], ENCODED_STRINGS[9]).intern(), false);
        // Storage is fetched once here and shared by every load, add and delete below.
        this.itemsStorage = PPItemsStorage.getInstance();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        ((TextView) onCreateView.findViewById(R.id.noDataInfoText)).setText(R.string.str_pp_hidden_contacts_no_contacts);
        final TextView textView = (TextView) onCreateView.findViewById(R.id.lockText);
        final View viewById = onCreateView.findViewById(R.id.lock);
        final ImageView imageView = (ImageView) onCreateView.findViewById(R.id.lockIcon);
        // The lock views are handled only when the layout has lockText. The background, text and
        // icon are then assumed to exist alongside it.
        if (textView != null) {
            if (this.isAddAllowed()) {
                // Background level 0 with the unlocked text and info icon when isAddAllowed is
                // true. Level 1 with the locked text and warning icon otherwise. The state is read
                // once, when the view is created.
                viewById.getBackground().setLevel(0);
                textView.setText(R.string.str_pp_unlocked);
                imageView.setImageResource(R.drawable.info);
            }
            else {
                viewById.getBackground().setLevel(1);
                textView.setText(R.string.str_pp_locked);
                imageView.setImageResource(R.drawable.ico_warning_25);
            }
        }
        return onCreateView;
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pp_contacts;
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        // Runs after onCreateView, so getView is non-null for updateActionButton below.
        super.onActivityCreated(bundle);
        this.reloadItems();
        // The license argument is not used by the override, so null is passed.
        this.updateActionButton(null);
        if (this.inputOnly) {
            // With inputOnly the user goes straight to choosing between a contact and a phone
            // number.
            this.showAddTypeDialog();
        }
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the request code that both pickContact paths use, and -1 is Activity.RESULT_OK.
        // Cancelled picks and other requests leave nothing pending.
        if (requestCode == 100 && resultCode == -1) {
            final Uri data = intent.getData();
            // Only the id is recorded here. Adding and any dialogs wait for onResume, which runs
            // after this callback, so showing a dialog fragment does not happen before the
            // fragment is resumed.
            this.pendingContactId = ContactUtils.getIdFromUri(this.getActivity(), data);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Any waiting contact is handled once, then cleared so a later resume does not add it
        // again.
        if (this.pendingContactId != -1L) {
            this.addPendingContact();
            this.pendingContactId = -1L;
        }
    }
    
    /**
     * Called by PhoneEditDialog's save button. editing is true when the dialog was opened with an
     * existing number.
     */
    public void savePhone(final String phone, final boolean editing) {
        // Blank input is ignored without any message.
        if (StringChecks.isBlank(phone)) {
            return;
        }
        // Editing replaces the number at the position chosen in openItem. The flagged and
        // duplicate checks below apply only to new numbers.
        if (editing) {
            final String phoneNumber = this.items.elementAt(this.selectedIndex).phoneNumber;
            this.itemsStorage.updatePhone(phoneNumber, phone);
            this.reloadItems();
        }
        else if (this.isPhoneFlagged(phone)) {
            this.showDialog(7);
        }
        else if (this.itemsStorage.containsNumber(phone)) {
            this.showDialog(11);
        }
        else {
            this.itemsStorage.addPhone(phone);
            // GA.六難 is called with false for a phone number here and with true for a contact in
            // addPendingContact.
            com.google.android.apps.analytics.easytracking.GA.六難(false);
            this.reloadItems();
        }
    }
    
    @Override
    protected boolean isAddAllowed() {
        // Adding is also refused while the contacts are hidden (the quinary flag CallSmsBlocker
        // sets on hiding), even if the base class allows it.
        return super.isAddAllowed() && !SettingsRegistry.getQuinarySettings().isReminderEnabled();
    }
    
    @Override
    protected void updateActionButton(final LicenseState2 licenseState2) {
        // Without feature 21 on the current license item the add button is disabled. This override
        // only ever disables it and never re-enables it.
        if (!((KMSApplication) KMSApplication.appContext).getLicenseController().getItem().hasFeature(21)) {
            this.getView().findViewById(R.id.activity_button).setEnabled(false);
        }
    }
    
    @Override
    protected BaseListFragment.ActionButtonInfo getAddButtonInfo() {
        // String and drawables for the add button, for its enabled and disabled states.
        return new BaseListFragment.ActionButtonInfo(R.string.str_pp_hidden_contacts_add, R.drawable.add_white_normal, R.drawable.add_white_disabled);
    }
    
    @Override
    protected void showAddTypeDialog() {
        // Dialog 1 lets the user pick a contact or type a number.
        this.showDialog(1);
    }
    
    @Override
    protected boolean isMultiSelectEnabled() {
        return false;
    }
    
    @Override
    protected void onItemClick(final int position) {
        // A tap opens the options for that item, since multi-select is off.
        this.openItem(position);
    }
    
    @Override
    protected Vector<CommandData> loadItems() {
        // The list handed to the base class is also kept in items, so later positions refer to the
        // same order.
        this.items = this.buildItemList();
        return this.items;
    }
    
    @Override
    protected void openItem(final int selectedIndex) {
        final CommandData commandData = this.items.elementAt(selectedIndex);
        this.selectedIndex = selectedIndex;
        int dialogId;
        // Contact rows carry command id 2 and get the contact options (dialog 3). Phone rows,
        // built with id 1, get the phone options (dialog 4).
        if (commandData.commandId == 2) {
            dialogId = 3;
        }
        else {
            dialogId = 4;
        }
        this.showDialog(dialogId);
    }
    
    @Override
    protected int getListMode() {
        // Fixed list mode passed to the base class.
        return 11;
    }
    
    /**
     * Runs from onResume with pendingContactId already set, and leaves resetting it to the caller.
     */
    private void addPendingContact() {
        // Checks run in order. A contact already stored shows dialog 10, whose OK opens the picker
        // again. A contact with any number matching a block rule shows the conflict warning.
        // Otherwise the contact is stored and the list reloaded.
        if (this.itemsStorage.contactInList(this.pendingContactId)) {
            this.showDialog(10);
        }
        else if (!this.hasFlaggedNumber(this.pendingContactId)) {
            this.itemsStorage.addContact(this.pendingContactId);
            com.google.android.apps.analytics.easytracking.GA.六難(true);
            this.reloadItems();
        }
        else {
            this.showDialog(7);
        }
    }
    
    private boolean hasFlaggedNumber(final long contactId) {
        // Checks every value ContactUtils returns for the contact and stops at the first flagged
        // one. A contact with no values is never flagged.
        for (final String value : ContactUtils.getContactValues(this.getActivity(), contactId)) {
            if (this.isPhoneFlagged(value)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isPhoneFlagged(final String phone) {
        final BlockRuleChecker checker = AppContext.getViewModelFactory().getStatus();
        // When no checker is available, no number counts as flagged and nothing is blocked by this
        // test.
        return checker != null && checker.matchesAnyRule(phone);
    }
    
    /**
     * Contacts come first and standalone phones follow, so a list position counts through all
     * contacts before the first phone. While the contacts are hidden they come from the stored
     * names and phones rather than from the contacts provider.
     */
    private Vector<CommandData> buildItemList() {
        // Example: two stored contacts and three phones give positions 0 and 1 for contacts and 2
        // to 4 for phones.
        final Vector<CommandData> vector = new Vector<CommandData>();
        if (SettingsRegistry.getQuinarySettings().isReminderEnabled()) {
            vector.addAll(this.buildContactItems());
        }
        else {
            for (final Long contactId : this.itemsStorage.getContactsIds()) {
                // A stored contact id with data still in the provider is built from it. Otherwise
                // it falls back to the names and phones kept in storage.
                vector.add(ContactUtils.hasContactData(this.getActivity(), contactId.longValue())
                        ? ContactUtils.createContactItem(this.getActivity(), contactId)
                        : this.buildContactItem(contactId));
            }
        }
        vector.addAll(this.buildPhoneItems(this.itemsStorage.getPhones()));
        return vector;
    }
    
    private Vector<CommandData> buildContactItems() {
        final Vector<CommandData> vector = new Vector<CommandData>();
        // One contact row per map entry. The key and value become the two text arguments of
        // CommandData, in map iteration order.
        for (final Map.Entry<String, String> entry : this.itemsStorage.getContactNamesAndPhones().entrySet()) {
            vector.add(new CommandData(2, R.drawable.ico_contact_30, R.drawable.ico_contact_30_disabled, entry.getKey(), entry.getValue()));
        }
        return vector;
    }
    
    private Vector<CommandData> buildPhoneItems(final Set<String> set) {
        final Vector<CommandData> vector = new Vector<CommandData>();
        for (final String phone : set) {
            // Phone rows use command id 1, which sends them to the phone options in openItem, and
            // an empty second text.
            vector.add(new CommandData(1, R.drawable.device_normal, R.drawable.device_disabled, phone, ""));
        }
        return vector;
    }
    
    private CommandData buildContactItem(final Long contactId) {
        // The stored vector must hold at least two elements. Element 0 and element 1 fill the two
        // text arguments.
        final Vector<String> contactNameAndPhonesForId = this.itemsStorage.getContactNameAndPhonesForId(contactId);
        return new CommandData(2, R.drawable.ico_contact_30, R.drawable.ico_contact_30_disabled, contactNameAndPhonesForId.elementAt(0), contactNameAndPhonesForId.elementAt(1));
    }
    
    private void onAddTypeChosen(final int which) {
        // Position 0 of the add-type list starts the contact picker with request code 100, which
        // onActivityResult matches. Position 1 opens an empty phone editor. Any other position
        // throws with the position appended to the message.
        if (which == 0) {
            ContactUtils.pickContact(this, 100);
        }
        else {
            if (which != 1) {
                byte head;
                throw new IllegalArgumentException(decode(head = ENCODED_STRINGS[3], head | 0x21, ENCODED_STRINGS[10]).intern() + which);
            }
            this.showDialog(2);
        }
    }
    
    private void onContactOptionChosen(final int which) {
        // Position 0 of the contact options asks to delete this contact (dialog 8). Position 1
        // asks to delete everything (dialog 5). Any other position throws.
        if (which == 1) {
            this.showDialog(5);
        }
        else {
            if (which != 0) {
                byte head;
                throw new IllegalArgumentException(decode(head = ENCODED_STRINGS[3], head | 0x21, ENCODED_STRINGS[10]).intern() + which);
            }
            this.showDialog(8);
        }
    }
    
    private void onPhoneOptionChosen(final int which) {
        // Phone options map to dialogs as follows. Position 0 edits the selected number (dialog
        // 6), position 1 asks to delete it (dialog 9), and position 2 asks to delete everything
        // (dialog 5).
        switch (which) {
            case 0: {
                this.showDialog(6);
                break;
            }
            case 1: {
                this.showDialog(9);
                break;
            }
            case 2: {
                this.showDialog(5);
                break;
            }
            default: {
                byte head;
                throw new IllegalArgumentException(decode(head = ENCODED_STRINGS[3], head | 0x21, ENCODED_STRINGS[10]).intern() + which);
            }
        }
    }
    
    private void deleteAll() {
        // Clears both contacts and phones from storage, then reloads so the cached items and the
        // view match.
        this.itemsStorage.removeAll();
        this.reloadItems();
    }
    
    private void deleteContact() {
        // Passes the list position from openItem straight to storage.
        this.itemsStorage.removeContact(this.selectedIndex);
        this.reloadItems();
    }
    
    private void deletePhone() {
        // Removal is by the number text of the selected row, so the cached items must still be in
        // the order shown when the row was opened.
        this.itemsStorage.removePhone(this.items.elementAt(this.selectedIndex).phoneNumber);
        this.reloadItems();
    }
    
    private void pickContact() {
        // Same request code 100 as onAddTypeChosen, so onActivityResult handles either path.
        ContactUtils.pickContact(this, 100);
    }
    
    private void showPhoneEditor() {
        this.showDialog(2);
    }
    
    /**
     * Maps dialog ids to dialog fragments. Every dialog goes on the child fragment manager,
     * because the dialogs call back through getParentFragment and would not reach this fragment
     * otherwise. Each uses its class simple name as tag.
     */
    private void showDialog(final int dialogId) {
        switch (dialogId) {
            case 1: {
                AddItemTypeDialog.newInstance().show(this.getChildFragmentManager(), AddItemTypeDialog.TAG);
                break;
            }
            case 2: {
                PhoneEditDialog.newInstance().show(this.getChildFragmentManager(), PhoneEditDialog.TAG);
                break;
            }
            case 3: {
                ContactOptionsDialog.newInstance().show(this.getChildFragmentManager(), ContactOptionsDialog.TAG);
                break;
            }
            case 4: {
                PhoneOptionsDialog.newInstance().show(this.getChildFragmentManager(), PhoneOptionsDialog.TAG);
                break;
            }
            case 5: {
                DeleteAllDialog.newInstance().show(this.getChildFragmentManager(), DeleteAllDialog.TAG);
                break;
            }
            case 6: {
                // Passing the selected number puts the editor in edit mode, so its title changes
                // and savePhone receives editing true.
                PhoneEditDialog.newInstanceWithPhone(this.items.elementAt(this.selectedIndex).phoneNumber).show(this.getChildFragmentManager(), PhoneEditDialog.TAG);
                break;
            }
            case 7: {
                ConflictWarningDialog.newInstance().show(this.getChildFragmentManager(), ConflictWarningDialog.TAG);
                break;
            }
            case 8: {
                DeleteContactDialog.newInstance().show(this.getChildFragmentManager(), DeleteContactDialog.TAG);
                break;
            }
            case 9: {
                DeletePhoneDialog.newInstance().show(this.getChildFragmentManager(), DeletePhoneDialog.TAG);
                break;
            }
            case 10: {
                ContactExistsDialog.newInstance().show(this.getChildFragmentManager(), ContactExistsDialog.TAG);
                break;
            }
            case 11: {
                ContactInListDialog.newInstance().show(this.getChildFragmentManager(), ContactInListDialog.TAG);
                break;
            }
            default: {
                // Unknown ids throw, with the id appended to the message.
                throw new IllegalArgumentException(decode(ENCODED_STRINGS[46], -ENCODED_STRINGS[53], ENCODED_STRINGS[10]).intern() + dialogId);
            }
        }
    }

    // Rebuilds a string from the encoded byte table.
    private static String decode(final int lengthKey, final int positionKey, final int valueKey) {
        // The first argument fixes the output length. Each later byte is the previous one plus the
        // next table entry minus 2.
        final int length = lengthKey + 18;
        int position = positionKey + 4;
        final byte[] table = ENCODED_STRINGS;
        // The first output byte comes from the third argument alone. The table is read only from
        // the second byte on.
        int value = valueKey * 4 + 65;
        int count = 0;
        final byte[] out = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = position + value - 2;
        }
        while (true) {
            out[count] = (byte) value;
            // position moves before the end check, so the table entry used for byte k sits k
            // places after the starting position.
            position++;
            if (count == last) {
                // This String constructor turns each byte into one char with the high byte zero,
                // so the result has exactly length chars.
                return new String(out, 0);
            }
            count++;
            // Byte arithmetic wraps, since only the low 8 bits are kept when stored into out.
            value = value + table[position] - 2;
        }
    }
    
    public static class PhoneEditDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        /**
         * Table read only by this class's decode, separate from the outer class's table.
         */
        private static final byte[] ENCODED_KEY = {103, 96, 66, 74, 18, -5, -3, -18, -3, 16, -9, 6, -2, -10};
        private static int keySeed = 158;
        public static final String TAG;
        /**
         * Number being edited. It is null or empty when the dialog is opened to enter a new
         * number.
         */
        private String phone;
        /**
         * Assigned in createDialog and read in onClick, so the click handler depends on the dialog
         * having been built.
         */
        private EditText phoneEdit;
        
        static {
            TAG = PhoneEditDialog.class.getSimpleName();
        }
        
        public static PhoneEditDialog newInstance() {
            return new PhoneEditDialog();
        }
        
        public static PhoneEditDialog newInstanceWithPhone(final String phone) {
            final PhoneEditDialog phoneEditDialog = new PhoneEditDialog();
            final Bundle bundle = new Bundle();
            // The key comes from the same decode call as in onCreate, so the number written here
            // is read back there.
            bundle.putString(decode(0, 0, 0).intern(), phone);
            phoneEditDialog.setArguments(bundle);
            return phoneEditDialog;
        }
        
        @Override
        public void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            final Bundle arguments = this.getArguments();
            // newInstance sets no arguments, which leaves phone null and the dialog in enter mode.
            if (arguments != null) {
                this.phone = arguments.getString(decode(0, 0, 0).intern());
            }
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final View inflate = LayoutInflater.from(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar)).inflate(R.layout.phone_edit_view, null);
            this.phoneEdit = (EditText) inflate.findViewById(R.id.phone);
            // Prefills the field in edit mode. In enter mode the field starts empty.
            this.phoneEdit.setText(this.phone);
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            int titleId;
            // The title is chosen from phone: enter for null or empty, edit otherwise. The same
            // test decides the editing flag in onClick.
            if (TextUtils.isEmpty(this.phone)) {
                titleId = R.string.str_pp_enter_phone_title;
            }
            else {
                titleId = R.string.str_pp_edit_phone_title;
            }
            alertDialogBuilder.setTitle(titleId);
            alertDialogBuilder.setView(inflate);
            // Only the save button has a listener. Cancel just dismisses.
            alertDialogBuilder.setPositiveButton(R.string.str_pp_enter_phone_save, this);
            alertDialogBuilder.setNegativeButton(R.string.str_pp_enter_phone_cancel, null);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE, the save button. The entered text is handed
            // to the parent fragment, which ignores blank input.
            if (which == -1) {
                final String entered = this.phoneEdit.getText().toString();
                final boolean editing = !TextUtils.isEmpty(this.phone);
                ((HiddenContactsFragment) this.getParentFragment()).savePhone(entered, editing);
            }
        }
        
        // Rebuilds a string from the encoded byte table.
        private static String decode(final int valueKey, final int positionKey, final int lengthKey) {
            final byte[] table = ENCODED_KEY;
            // Unlike the outer decode, this one advances position before writing, and each step
            // adds the table entry plus 1.
            int position = 3 - positionKey * 2;
            int value = valueKey * 3 + 101;
            int count = 0;
            // The length depends only on the third argument, so equal arguments always give
            // strings of equal length.
            final int length = lengthKey * 4 + 11;
            final byte[] out = new byte[length];
            if (table == null) {
                value = position + value + 1;
            }
            while (true) {
                position++;
                out[count++] = (byte) value;
                // count is incremented when writing, so the loop stops right after the last byte
                // and never reads past the final table entry it needs.
                if (count == length) {
                    return new String(out, 0);
                }
                value = value + table[position] + 1;
            }
        }
    }
    
    public static class AddItemTypeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = AddItemTypeDialog.class.getSimpleName();
        }
        
        public static AddItemTypeDialog newInstance() {
            return new AddItemTypeDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_item_type_title);
            // A tap on a list item goes to onClick with its position, which onAddTypeChosen turns
            // into the picker or the phone editor.
            alertDialogBuilder.setItems(R.array.item_types, this);
            alertDialogBuilder.setNegativeButton(R.string.str_pp_item_type_cancel, null);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            ((HiddenContactsFragment) this.getParentFragment()).onAddTypeChosen(which);
        }
    }
    
    public static class ContactOptionsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = ContactOptionsDialog.class.getSimpleName();
        }
        
        public static ContactOptionsDialog newInstance() {
            return new ContactOptionsDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_items_popup_title);
            // Positions in pp_contact_popup must match the cases in onContactOptionChosen.
            alertDialogBuilder.setItems(R.array.pp_contact_popup, this);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            ((HiddenContactsFragment) this.getParentFragment()).onContactOptionChosen(which);
        }
    }
    
    public static class ConflictWarningDialog extends BaseDialogFragment
    {
        public static final String TAG;
        
        static {
            TAG = ConflictWarningDialog.class.getSimpleName();
        }
        
        public static ConflictWarningDialog newInstance() {
            return new ConflictWarningDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            // Shown for a number or contact that matches a block rule. It has no buttons or
            // listener, so it only informs and is dismissed.
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_conflict_warning_title);
            alertDialogBuilder.setMessage(R.string.str_pp_contact_in_list_message);
            return alertDialogBuilder.create();
        }
    }
    
    public static class PhoneOptionsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = PhoneOptionsDialog.class.getSimpleName();
        }
        
        public static PhoneOptionsDialog newInstance() {
            return new PhoneOptionsDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_items_popup_title);
            // Positions in pp_phone_popup must match the cases in onPhoneOptionChosen.
            alertDialogBuilder.setItems(R.array.pp_phone_popup, this);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            ((HiddenContactsFragment) this.getParentFragment()).onPhoneOptionChosen(which);
        }
    }
    
    public static class DeleteAllDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = DeleteAllDialog.class.getSimpleName();
        }
        
        public static DeleteAllDialog newInstance() {
            return new DeleteAllDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_items_popup_title);
            alertDialogBuilder.setMessage(R.string.str_pp_delete_all_items_title);
            alertDialogBuilder.setPositiveButton(R.string.str_pp_delete_all_button_yes, this);
            alertDialogBuilder.setNegativeButton(R.string.str_pp_delete_all_button_no, null);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            // Only yes deletes. No has no listener and just dismisses.
            if (which == -1) {
                ((HiddenContactsFragment) this.getParentFragment()).deleteAll();
            }
        }
    }
    
    public static class DeleteContactDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = DeleteContactDialog.class.getSimpleName();
        }
        
        public static DeleteContactDialog newInstance() {
            return new DeleteContactDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_items_popup_title);
            alertDialogBuilder.setMessage(R.string.str_pp_delete_contact_title);
            alertDialogBuilder.setPositiveButton(R.string.str_pp_delete_all_button_yes, this);
            alertDialogBuilder.setNegativeButton(R.string.str_pp_delete_all_button_no, null);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            // On yes, removes the contact at selectedIndex through the parent fragment.
            if (which == -1) {
                ((HiddenContactsFragment) this.getParentFragment()).deleteContact();
            }
        }
    }
    
    public static class DeletePhoneDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = DeletePhoneDialog.class.getSimpleName();
        }
        
        public static DeletePhoneDialog newInstance() {
            return new DeletePhoneDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setTitle(R.string.str_pp_items_popup_title);
            alertDialogBuilder.setMessage(R.string.str_pp_delete_number_title);
            alertDialogBuilder.setPositiveButton(R.string.str_pp_delete_all_button_yes, this);
            alertDialogBuilder.setNegativeButton(R.string.str_pp_delete_all_button_no, null);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            // On yes, removes the selected number through the parent fragment.
            if (which == -1) {
                ((HiddenContactsFragment) this.getParentFragment()).deletePhone();
            }
        }
    }
    
    public static class ContactExistsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = ContactExistsDialog.class.getSimpleName();
        }
        
        public static ContactExistsDialog newInstance() {
            return new ContactExistsDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setMessage(R.string.str_pp_contact_in_list_message);
            // Used when a picked contact is already stored. OK starts the picker again so another
            // contact can be chosen.
            alertDialogBuilder.setPositiveButton(android.R.string.ok, this);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            if (which == -1) {
                ((HiddenContactsFragment) this.getParentFragment()).pickContact();
            }
        }
    }
    
    public static class ContactInListDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
    {
        public static final String TAG;
        
        static {
            TAG = ContactInListDialog.class.getSimpleName();
        }
        
        public static ContactInListDialog newInstance() {
            return new ContactInListDialog();
        }
        
        @Override
        public Dialog createDialog(final Bundle bundle) {
            final ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
            alertDialogBuilder.setMessage(R.string.str_pp_contact_in_list_message);
            // Used when a typed number is already stored. OK opens an empty phone editor for
            // another try.
            alertDialogBuilder.setPositiveButton(android.R.string.ok, this);
            return alertDialogBuilder.create();
        }
        
        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            if (which == -1) {
                ((HiddenContactsFragment) this.getParentFragment()).showPhoneEditor();
            }
        }
    }
}
