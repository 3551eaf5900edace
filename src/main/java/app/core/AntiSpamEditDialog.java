/*
 * Shows an edit form for one anti-spam list entry (a phone mask and, in mode 2, a text mask) and
 * saves it through AntiSpamStorage. Callers build it with newInstance, which packs an
 * AntiSpamDialogState and a from-settings flag into the arguments. onCreate unpacks the state, and
 * createDialog prefills the fields from the state or from the stored item. The import button
 * starts a picker activity, whose result lands in onActivityResult, or first shows
 * ImportSourceDialogFragment as a child. When a save clashes, the typed masks go to
 * ItemExistsDialog, which can reopen this dialog with them prefilled.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;
import android.support.v4.app.FragmentActivity;

public class AntiSpamEditDialog extends TrackedActivity
        implements DialogInterface.OnClickListener, View.OnClickListener, DialogInterface.OnShowListener {

    public static final String TAG = AntiSpamEditDialog.class.getSimpleName();

    private static final String TAG_SOURCE_DIALOG = ImportSourceDialogFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult; both picker launches use it, so contacts and groups share one
     * result path.
     */
    private static final int IMPORT_PHONE_REQUEST_CODE = 1;

    /**
     * Set in onCreate from the arguments and read by every later step. On a save clash its
     * phoneMask and textMask are also written, so they travel on to ItemExistsDialog.
     */
    private AntiSpamDialogState state;
    private EditText phoneInput;
    private EditText textInput;
    /**
     * Raw number from the last import. A private number shows as a label in the field, and this
     * value lets the label be recognised when saving.
     */
    private String selectedPhone;
    /**
     * Loaded in createDialog only when editing. It stays null for a new entry, and getPhoneText
     * and getTextText rely on that.
     */
    private AntiSpamItem existingItem;
    /**
     * Read only by decode, which walks it as a run of differences to rebuild the bundle keys and
     * messages used in this class.
     */
    private static final byte[] encodedTable = {73, 96, -70, 95, -25, 3, -3, -1, -8, 9, 78, -84, -5, 9, 11, 43, 26, -19, 4, 2, 17, 2, -7, -12, 3, 2, 14, -20, 14, -15, 0, 11, -5, 7, -12, -19, 4, 2, 17, 2, -20, 14, -15, 0, 11, -5, 7, -12, -5, -49, 11, -12, 83, -67, 2, -13, 71, -77, 84, -66, -3, 69, -78, -7, 9, 0, -19, 4, 2, 17, 2, -17, 8, -7, 1, 9, 6, -15, -7, 8, 11, -3, -13};
    private static int seed = 213;


    public AntiSpamEditDialog() {
    }

    public static AntiSpamEditDialog newInstance(AntiSpamDialogState state, boolean fromSettings) {
        AntiSpamEditDialog dialog = new AntiSpamEditDialog();

        Bundle args = new Bundle();
        // The state key is rebuilt from the table on each use. onCreate derives it from the same
        // indices and arithmetic, so both places must change together or the state will not be
        // found.
        byte stateKeyBase = encodedTable[ 30 ];
        int stateKeySize = -encodedTable[ 12 ];
        args.putParcelable(decode(stateKeyBase, stateKeySize, stateKeySize | 0x1a), state);
        byte settingsKeyBase = encodedTable[ 30 ];
        // The from-settings flag is stored under a second derived key. onClick and trackEvent read
        // it back with a default of true.
        args.putBoolean(decode(settingsKeyBase, settingsKeyBase, -encodedTable[ 55 ]), fromSettings);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();

        // Arguments are required because the state drives every later step; a fragment created
        // without newInstance fails here.
        if ( args == null )
            throw new IllegalStateException( decode( encodedTable[ 9 ], encodedTable[ 74 ], encodedTable[ 74 ] | 0x2c ) );

        byte stateKeyBase = encodedTable[ 30 ];
        int stateKeySize = -encodedTable[ 12 ];
        this.state = args.getParcelable( decode( stateKeyBase, stateKeySize, stateKeySize | 0x1a ) );
    }

    @Override
    public Dialog createDialog( Bundle savedInstanceState ) {
        FragmentActivity activity = getActivity();

        View view = LayoutInflater.from( activity )
                .inflate( R.layout.fragment_anti_spam_setup, null );

        TextView timeTitleView = (TextView) view.findViewById( R.id.black_list_number_title );
        TextView smsTitleView = (TextView) view.findViewById( R.id.black_list_text_title );

        phoneInput = ( (EditText) view.findViewById( R.id.phone_number ) );
        textInput = ( (EditText) view.findViewById( R.id.black_list_text ) );

        view.findViewById( R.id.import_number_btn ).setOnClickListener( this );

        // The text field is made visible only for mode 2, though its content is still read on save
        // in every mode.
        if ( state.mode == 2 ) {
            smsTitleView.setVisibility( View.VISIBLE );
            textInput.setVisibility( View.VISIBLE );
        }

        // List type 1 takes the black-list labels and 2 the white-list ones; any other value keeps
        // the layout's own text.
        if ( state.listType == 1 ) {
            timeTitleView.setText( R.string.str_antispam_black_list_item_phone_number );
            smsTitleView.setText( R.string.str_antispam_black_list_item_text );
        } else if ( state.listType == 2 ) {
            timeTitleView.setText( R.string.str_antispam_white_list_item_phone_number );
            smsTitleView.setText( R.string.str_antispam_white_list_item_text );
        }

        // For a new entry the dialog mode decides whether the text field is filled. For an
        // existing entry the stored item's event types decide instead, so the two can differ.
        if ( state.isNew ) {
            if ( state.mode == 2 ) {
                phoneInput.setText( getPhoneText() );
                textInput.setText( getTextText() );
            } else {
                phoneInput.setText( getPhoneText() );
            }
        } else {
            // Looked up by list type and id; the item found here is edited in place and saved back
            // in onClick.
            existingItem = AntiSpamStorage.instance().getItem( state.listType, state.itemId );

            if ( existingItem.mCellEventTypes == 2 ) {
                phoneInput.setText( getPhoneText() );
                textInput.setText( getTextText() );
            } else {
                phoneInput.setText( getPhoneText() );
            }
        }

        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder( activity );

        builder.setTitle( getCaptionRes( state.mode, state.listType ) );
        builder.setView( view, 0, 0, 0, 0 );
        builder.setPositiveButton( R.string.str_antispam_save, this );
        builder.setNegativeButton( R.string.str_antispam_cancel, null );

        ThemedAlertDialog dialog = builder.create();

        // The show listener wires the text watchers and sets the save button's starting enabled
        // state.
        dialog.setOnShowListener( this );

        return dialog;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        switch ( requestCode ) {
            case IMPORT_PHONE_REQUEST_CODE:
                if ( resultCode == Activity.RESULT_OK ) {
                    // The picker returns the number in an extra under a derived key; a missing
                    // number leaves the field unchanged.
                    String number = data.getStringExtra( decode( encodedTable[ 30 ], encodedTable[ 74 ], 62 ) );
                    if ( number != null ) {

                        selectedPhone = number;
                        // A private number is shown as a localized label instead of the raw value.
                        // selectedPhone keeps the raw value so isPrivateNumber can match the label
                        // on save.
                        if ( Utils.isPrivateNumber( selectedPhone ) )
                            phoneInput.setText( R.string.str_antispam_private_number );
                        else
                            phoneInput.setText( number );

                        // Puts the cursor after the inserted text.
                        phoneInput.setSelection( phoneInput.getText().length() );
                    }
                }
                break;
        }
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:
                // Saving works on the trimmed field text. A new entry gets a fresh item of the
                // current list type; an edit reuses the loaded item and remembers its previous
                // mask for the contacts update.
                String number = phoneInput.getText().toString().trim();

                AntiSpamItem item =
                        state.isNew ? new AntiSpamItem( state.listType ) : existingItem;
                String oldNumber = state.isNew ? null : item.mPhoneNumberMask;

                // When the field still shows the private-number label for an imported private
                // number, a fixed mask from the table is stored in place of the label text.
                if ( isPrivateNumber( number ) )
                    item.mPhoneNumberMask = decode( encodedTable[ 26 ], encodedTable[ 20 ], encodedTable[ 15 ] + 1 );
                else
                    item.mPhoneNumberMask = number;

                item.mTextMask = textInput.getText().toString().trim();

                // A new item takes its event types from the dialog mode. An existing item keeps
                // its event types but has its valid-field bits cleared, so they are rebuilt from
                // the current input.
                if ( state.isNew ) {
                    item.mCellEventTypes = state.mode;
                } else {
                    item.mCellValidFields = 0;
                }

                // Bit 1 marks a usable phone mask and bit 2 a usable text mask. For example, on an
                // event-types-2 item, phone filled with text empty gives 1, and both filled gives
                // 3.
                if ( !TextUtils.isEmpty( item.mPhoneNumberMask ) ) {
                    item.mCellValidFields |= 1;
                }

                // A new item was just given state.mode above; an existing item keeps its own event
                // types. The text mask is stored in every mode but flagged only for event types 2.
                int currentEventTypes = item.mCellEventTypes;
                if ( currentEventTypes == 2 )
                    if ( !TextUtils.isEmpty( item.mTextMask ) ) {
                        item.mCellValidFields |= 2;
                    }

                int result;

                if ( state.isNew ) {
                    // Tracking runs only when creating and before the storage call, so it is sent
                    // even if creation then reports a clash.
                    trackEvent();

                    result = AntiSpamStorage.instance().create( item );
                } else {
                    result = AntiSpamStorage.instance().update( item.mItemType, state.itemId, item );
                }

                // Result 0 means saved, so contacts are updated and the host activity notified.
                // Result 2 means a matching entry exists, so the typed masks go into the state and
                // ItemExistsDialog is shown with it. Any other result gets no further handling
                // here.
                if ( result == 0 ) {
                    applyToContacts( item, oldNumber );
                    notifyHost();
                } else if ( result == 2 ) {
                    state.phoneMask = item.mPhoneNumberMask;
                    state.textMask = item.mTextMask;

                    byte settingsKeyBase = encodedTable[ 30 ];
                    // Defaults to true when the flag is absent.
                    boolean fromSettings = getArguments().getBoolean( decode( settingsKeyBase, settingsKeyBase, -encodedTable[ 55 ] ), true );
                    ItemExistsDialog.newInstance( state, fromSettings )
                            .show( getFragmentManager(), ItemExistsDialog.TAG );

                }
        }
    }

    @Override
    public void onClick( View v ) {
        // The import button is the only view that registers this listener.
        switch ( v.getId() ) {
            case R.id.import_number_btn:
                importNumber();
        }
    }

    @Override
    public void onShow( DialogInterface dialog ) {
        if ( dialog == null )
            return;

        // Enabling is checked once now for prefilled text, then again by the watcher after every
        // edit.
        PhoneTextWatcher watcher = new PhoneTextWatcher();
        phoneInput.addTextChangedListener( watcher );
        textInput.addTextChangedListener( watcher );

        boolean hasInput = hasInput();

        ThemedAlertDialog alertDialog = (ThemedAlertDialog) dialog;
        alertDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( hasInput );
    }

    @Override
    public String getTrackingName() {
        return getString( R.string.sn_antispam_input_item );
    }

    /**
     * Shared by both fields. After any edit it enables save only while at least one field has
     * text; clearing the phone while text is still set keeps save enabled.
     */
    class PhoneTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged( Editable s ) {
            boolean hasText = hasInput();
            ThemedAlertDialog dialog = (ThemedAlertDialog) getDialog();
            dialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( hasText );
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start,
                                       int count, int after ) {
        }

        @Override
        public void onTextChanged( CharSequence s, int start,
                                   int before, int count ) {
        }
    }

    /**
     * True only if the last import was a private number and the field text equals the label
     * exactly. Once the user edits the label, the typed text is saved as is.
     */
    private boolean isPrivateNumber( String number ) {
        return selectedPhone != null && Utils.isPrivateNumber( selectedPhone )
                && number.equals( getString( R.string.str_antispam_private_number ) );
    }

    private void importNumber() {
        // Mode 1 opens the contact picker, 2 the group picker, and 3 a chooser offering both; any
        // other mode throws with the mode appended to the message.
        switch ( state.mode ) {
            case 1:
                pickContact();
                break;
            case 2:
                pickFromGroup();
                break;
            case 3:
                showSourceChooser();
                break;
            default:
                throw new IllegalArgumentException( decode( encodedTable[ 18 ], -encodedTable[ 12 ], encodedTable[ 30 ] )
                        + state.mode );
        }
    }

    private void pickContact() {

        FragmentActivity activity = getActivity();

        Intent intent = ImportPhoneActivity.createIntentForMode(
                activity,
                state.listType
        );

        // The result comes back through onActivityResult under IMPORT_PHONE_REQUEST_CODE.
        startActivityForResult( intent, IMPORT_PHONE_REQUEST_CODE );
    }

    private void pickFromGroup() {

        FragmentActivity activity = getActivity();

        Intent intent = ImportPhoneActivity.createIntent(
                activity,
                state.listType
        );

        startActivityForResult( intent, IMPORT_PHONE_REQUEST_CODE );
    }

    /**
     * Shown with the child fragment manager so the chooser's getParentFragment returns this
     * dialog, which its onCreate requires.
     */
    private void showSourceChooser() {

        ImportSourceDialogFragment.newInstance()
                .show( getChildFragmentManager(), TAG_SOURCE_DIALOG );
    }

    /**
     * A creation from settings logs one source event; one from the main screen logs the source
     * plus the add mode. Both then log the item type, with a flag that is true only for list type
     * 1.
     */
    private void trackEvent() {
        byte settingsKeyBase = encodedTable[ 30 ];
        boolean fromSettings = getArguments().getBoolean( decode( settingsKeyBase, settingsKeyBase, -encodedTable[ 55 ] ), true );
        if ( fromSettings ) {
            GA.難經本義( GA.BlockingFrom.Settings );
        } else {
            GA.難經本義( GA.BlockingFrom.Main );
            GA.難經本義( state.listType == 1,
                    GA.MwAddToTheBlackListMode.getItemMode( state.mode ) );
        }

        GA.難經本義( state.listType == 1,
                GA.AsItemTypes.getItemType( state.mode ) );
    }

    /**
     * Receives the dialog mode as itemType. Modes 1, 2 and 3 each pick their own caption pair: the
     * deny caption for list type 1 and the allow caption otherwise. Other modes fall back to a
     * generic title.
     */
    private int getCaptionRes( int itemType, int listType ) {

        switch ( itemType ) {
            case 1:
                return listType == 1 ? R.string.str_antispam_item_deny_calls_dialog_caption
                        : R.string.str_antispam_item_allow_calls_dialog_caption;
            case 2:
                return listType == 1 ? R.string.str_antispam_item_deny_sms_dialog_caption
                        : R.string.str_antispam_item_allow_sms_dialog_caption;
            case 3:
                return listType == 1 ? R.string.str_antispam_item_deny_calls_sms_dialog_caption
                        : R.string.str_antispam_item_allow_calls_sms_dialog_caption;
            default:
                return R.string.str_antispam_list_item_title;
        }
    }

    /**
     * Passes the saved item together with its previous mask, which is null for a new entry. When
     * the contacts update reports failure, the dialog is dismissed.
     */
    private void applyToContacts( AntiSpamItem item, String oldNumber ) {
        FragmentActivity activity = getActivity();

        boolean success = ContactsBlocker.updateContacts( activity, item, oldNumber, false );

        if ( !success )
            dismiss();
    }

    /**
     * Prefers the mask carried in the state, which is set after a save clash, over the stored
     * item. Returns null when neither exists.
     */
    private CharSequence getPhoneText() {
        if ( state.phoneMask != null ) {
            return state.phoneMask;
        } else if ( existingItem != null ) {
            return existingItem.mPhoneNumberMask;
        } else {
            return null;
        }
    }

    private CharSequence getTextText() {
        if ( state.textMask != null ) {
            return state.textMask;
        } else if ( existingItem != null ) {
            return existingItem.mTextMask;
        } else {
            return null;
        }
    }

    /**
     * Either field counts, whether or not the text field is visible.
     */
    private boolean hasInput() {
        Editable phone = phoneInput.getText();
        Editable text = textInput.getText();
        return !TextUtils.isEmpty( phone ) || !TextUtils.isEmpty( text );
    }

    /**
     * Only hosts implementing OnAntiSpamChangedListener are told; other activities get no
     * callback.
     */
    private void notifyHost() {
        FragmentActivity activity = getActivity();

        if ( activity instanceof OnAntiSpamChangedListener )
            ( (OnAntiSpamChangedListener) activity ).onItemChanged();
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode( int base, int size, int start ) {
        // The output holds 19 minus size bytes. The first byte is 101 minus four times base, and
        // each later one subtracts the table entry at start plus 4, then plus 5, and so on. With
        // size 15, for example, four bytes come from three table entries. The bytes become a
        // string through the high-byte constructor with high byte 0, and the result is interned.
        int pos = start + 4;
        int current = 101 - base * 4;
        byte out[] = new byte[ 19 - size ];
        int n = -1;
        if ( encodedTable == null ) {
            current += -(out.length - 1);
            ++pos;
        }
        do {
            out[ ++n ] = (byte) current;
            if ( n == out.length - 1 ) break;
            current += -encodedTable[ pos ];
            ++pos;
        } while ( true );
        return new String( out, 0 ).intern();
    }


    /**
     * Lists the import sources from a resource array and forwards the chosen one to the parent
     * edit dialog.
     */
    public static class ImportSourceDialogFragment extends BaseDialogFragment
            implements DialogInterface.OnClickListener {

        private AntiSpamEditDialog host;
        private static final byte[] encodedTable = {4, 66, -93, 114, -19, -19, 11, -11, -8, 82, -69, 0, -15, 69, -79, 82, -68, -5, 67, -80, -9, 7, -2, -27, 1, -5, -3, -10, 7, 76, -82, -1, -6, 8, -13, 9, -8, -1, -7, 55, 24};
        private static int seed = 79;


        public ImportSourceDialogFragment() {
        }

        public static ImportSourceDialogFragment newInstance() {
            return new ImportSourceDialogFragment();
        }

        @Override
        public void onCreate( Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );

            // Must be created as a child of AntiSpamEditDialog. A missing parent throws here, and
            // a parent of another type fails the cast.
            host = (AntiSpamEditDialog) getParentFragment();

            if ( host == null )
                throw new IllegalStateException( decode( encodedTable[ 11 ], encodedTable[ 24 ], encodedTable[ 24 ] ).intern() );
        }

        @Override
        public Dialog createDialog( Bundle savedInstanceState ) {
            ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder( getActivity() );
            builder.setItems( R.array.antispam_import_number_sources, this );

            return builder.create();
        }

        @Override
        public void onClick( DialogInterface dialog, int which ) {
            // Row 0 picks a contact and row 1 a group; any other row throws with the index
            // appended. The chooser closes after the picker has been started.
            switch ( which ) {
                case 0:
                    host.pickContact();
                    break;
                case 1:
                    host.pickFromGroup();
                    break;
                default:
                    throw new IllegalArgumentException( decode( encodedTable[ 24 ], encodedTable[ 11 ], encodedTable[ 11 ] ).intern() + which );
            }

            dialog.dismiss();
        }

        // Decodes an obfuscated string from the byte table.
        private static String decode( int size, int base, int start ) {
            // Output length is 20 minus size. The first byte is 85 minus five times base, and each
            // later byte subtracts the next table entry plus 2, reading from index 23 minus 19
            // times start onward.
            int pos = 22 - start * 19;
            int current = 85 - base * 5;
            byte out[] = new byte[ 20 - size ];
            int n = -1;
            if ( encodedTable == null ) {
                current = current - pos - 2;
            }
            do {
                out[ ++n ] = (byte) current;
                if ( n == out.length - 1 ) break;
                pos++;
                current += -encodedTable[ pos ] - 2;
            } while ( true );
            return new String( out, 0 );
        }

    }

    /**
     * Carries the dialog's inputs through fragment arguments and recreation: list type, mode,
     * new-or-edit flag, item id, and the masks prefilled after a clash. The masks have no setters;
     * the enclosing dialog writes them directly.
     */
    public static class AntiSpamDialogState implements Parcelable {

        /**
         * Built by DialogStateCreator, which calls the parcel constructor.
         */
        public static final Parcelable.Creator<AntiSpamDialogState> CREATOR = new DialogStateCreator();

        private int listType;
        private int mode;
        private boolean isNew;
        private int itemId;
        private String phoneMask;
        private String textMask;

        /**
         * Reads fields in the exact order writeToParcel writes them. The new flag travels as a
         * byte, and any positive value means true.
         */
        AntiSpamDialogState(Parcel in ) {
            listType = in.readInt();
            mode = in.readInt();
            isNew = in.readByte() > 0;
            itemId = in.readInt();
            phoneMask = in.readString();
            textMask = in.readString();
        }

        public AntiSpamDialogState() {
        }

        public void setListType( int listType ) {
            this.listType = listType;
        }

        public void setMode( int mode ) {
            this.mode = mode;
        }

        public void setNew( boolean isNew ) {
            this.isNew = isNew;
        }

        public void setItemId( int itemId ) {
            this.itemId = itemId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            dest.writeInt( listType );
            dest.writeInt( mode );
            dest.writeByte( (byte) ( isNew ? 1 : 0 ) );
            dest.writeInt( itemId );
            dest.writeString( phoneMask );
            dest.writeString( textMask );
        }
    }

    /**
     * Implemented by a host activity that wants to hear when an entry is saved; notifyHost checks
     * for it with instanceof.
     */
    public interface OnAntiSpamChangedListener {

        public void onItemChanged();
    }

}
