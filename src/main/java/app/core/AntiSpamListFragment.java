/*
 * Shows one anti-spam list, type 1 or 2, from the AntiSpamStorage singleton and lets the user add,
 * edit and delete entries through a chain of dialog fragments. The list fragment shows its picker,
 * item and confirmation dialogs in its child fragment manager. Each dialog rebuilds its settings
 * from its argument Bundle and, on a choice, casts getParentFragment() back to this class to call
 * the matching add or delete method. Deletions change storage first, then updateList refreshes the
 * adapter, which reads storage live, and for list type 1 ContactsBlocker is told of the change.
 * Bundle keys and error messages are built at run time by each class's own decodeString.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.hero.R;

/**
 * Needs a host activity that is a SetupActivity, because onCreateView casts to it, and uses the
 * listView and adapter fields inherited from BaseListFragment. It handles the add button click and
 * both kinds of row click itself.
 */
public class AntiSpamListFragment extends BaseListFragment
	implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Item menu for a tapped row. Which item array it shows, and so what each index in onClick
	 * means, depends on whether the row's number mask equals the private-number constant.
	 */
	static public class AntiSpamActionDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
	{
		/**
		 * Table of byte deltas read by decodeString. Every argument key and message in this class
		 * is derived from it, and several calls also take single entries of it as their arguments,
		 * so changing any byte changes those strings.
		 */
		private static final byte[] ENCODED = {42, 110, -49, -50, 21, -2, 0, -15, 0, 23, 7, -7, -9, 21, -2, 0, -15, 0,
				19, 1, 6, -8, 13, -9, 8, 1, 21, -2, 0, -15, 0, 12, 12, -18, 11, 3, -3, 2, 3, 11, 21, -2, 0, -15, 0, 23,
				-9, 13, -6, -5, 51, -9, 14, -81, 69, 0, 15, -69, 79, -82, 68, 5, -67, 80, 9, -7, 2, 21, -2, 0, -15, 0,
				8, 19, -15, 11, 8, -19, 23, 7, -7, -9, 27, -1, 5, 3, 10, -7, -76, 82, 1, 6, -8, 13, -9, 8, 1, -50, -24};
		/**
		 * Not final, and newInstance and onCreate both mask it to get a key argument, so both must
		 * see the same value for the position key to match.
		 */
		private static int SEED = 20;
		public static final String TAG = AntiSpamActionDialog.class.getSimpleName();
		private String _title;
		private int _position;
		private boolean _bPrivateNumber;
		private int _listType;
		private int _eventTypes;
		
		/**
		 * Stores every value in the argument Bundle rather than only in fields, so onCreate can
		 * rebuild them after the framework re-creates the fragment. index is the list position,
		 * later used as both the edit item id and the delete position.
		 */
		public static AntiSpamActionDialog newInstance(String title, int index, boolean bPrivateNumber, int listType, int eventTypes)
		{
			AntiSpamActionDialog dialog = new AntiSpamActionDialog();
			
			Bundle arguments = new Bundle();
			// Each key must come from exactly the same decodeString arguments as the matching get
			// in onCreate. For listType the expression start | 0x46 is computed from the same
			// ENCODED entry on both sides.
			arguments.putString(decodeString(ENCODED[10], ENCODED[0], ENCODED[6]), title);
			arguments.putInt(decodeString(SEED & 0xf, ENCODED[54], ENCODED[6]), index);
			arguments.putBoolean(decodeString(ENCODED[35], 56, ENCODED[6]), bPrivateNumber);
			byte start = ENCODED[24];
			arguments.putInt(decodeString(start, start | 0x46, ENCODED[6]), listType);
			arguments.putInt(decodeString(ENCODED[37], ENCODED[56], ENCODED[6]), eventTypes);
			
			dialog.setArguments(arguments);
			return dialog;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			// Missing arguments mean the dialog was not created through newInstance, and this is
			// rejected at once rather than showing a dialog with default fields.
			Bundle arguments = getArguments();
			if (arguments == null)
			{
				byte start = ENCODED[6];
				throw new IllegalArgumentException(decodeString(start, start | 0x20, ENCODED[64]));
			}
			_title = arguments.getString(decodeString(ENCODED[10], ENCODED[0], ENCODED[6]));
			_position = arguments.getInt(decodeString(SEED & 0xf, ENCODED[54], ENCODED[6]));
			_bPrivateNumber = arguments.getBoolean(decodeString(ENCODED[35], 56, ENCODED[6]));
			byte start = ENCODED[24];
			_listType = arguments.getInt(decodeString(start, start | 0x46, ENCODED[6]));
			_eventTypes = arguments.getInt(decodeString(ENCODED[37], ENCODED[56], ENCODED[6]));
		}
		
		@Override
		public Dialog createDialog(Bundle savedInstanceState)
		{
			ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
			builder.setTitle(_title);
			// Private-number rows get the array without an Edit entry. onClick uses the same flag
			// to choose the matching index mapping.
			if (_bPrivateNumber)
			{
				builder.setItems(R.array.antispam_popup_no_edit, this);
			}
			else
			{
				builder.setItems(R.array.antispam_popup, this);
			}
			builder.setNegativeButton(R.string.str_antispam_cancel, null);
			
			return builder.create();
		}
		
		/**
		 * which is the tapped row of the array chosen in createDialog. The same flag routes it to
		 * onSelectAction for the no-edit array and to onItemAction otherwise.
		 */
		public void onClick(DialogInterface dialog, int which)
		{
			if (_bPrivateNumber)
			{
				onSelectAction(which);
			}
			else
			{
				onItemAction(which);
			}
		}
		
		/**
		 * Indexes follow the full popup array: 0 edit, 1 delete, 2 delete all. Any other value
		 * throws with the index appended to the message.
		 */
		private void onItemAction(int which)
		{
			switch (which)
			{
				case 0: // Edit
				{
					// The edit dialog gets the list type, the row's event types as its mode and
					// the row position as its item id. It is passed false where showAddDialog
					// passes the list fragment's cancelable flag.
					AntiSpamEditDialog.AntiSpamDialogState dialogState = new AntiSpamEditDialog.AntiSpamDialogState();
					dialogState.setListType(_listType);
					dialogState.setMode(_eventTypes);
					dialogState.setItemId(_position);
					AntiSpamEditDialog dialog = AntiSpamEditDialog.newInstance(dialogState, false);
					// This dialog was shown in the list fragment's child manager, so
					// getFragmentManager() here puts the edit dialog in that same manager.
					dialog.show(getFragmentManager(), AntiSpamEditDialog.TAG);
					break;
				}
				case 1: // Delete
				{
					// The cast holds only because showItemDialog shows this dialog in the list
					// fragment's child manager. A dialog shown anywhere else would have a
					// different parent, or none.
					AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
					listFragment.confirmDeleteItem(_position);
					break;
				}
				case 2: // Delete all
				{
					AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
					listFragment.confirmDeleteAll();
					break;
				}
				default:
				{
					byte start = ENCODED[6];
					throw new IllegalArgumentException(decodeString(start, start, start + 4) + which);
				}
			}
		}
		
		/**
		 * Same actions as onItemAction, shifted down by one because the no-edit array has no Edit
		 * entry: 0 deletes, 1 deletes all.
		 */
		private void onSelectAction(int which)
		{
			switch (which)
			{
				case 0: // Delete
				{
					AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
					listFragment.confirmDeleteItem(_position);
					break;
				}
				case 1: // Delete all
				{
					AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
					listFragment.confirmDeleteAll();
					break;
				}
				default:
				{
					byte start = ENCODED[6];
					throw new IllegalArgumentException(decodeString(start, start, start + 4) + which);
				}
			}
		}
		
		// Decodes an obfuscated string constant from ENCODED
		private static String decodeString(int size, int offset, int start)
		{
			// Builds 18 - size bytes. The first byte is 101 - 4*start, and each following byte
			// adds ENCODED[index] - 2 to the previous one, reading forward from index 82 - offset.
			// For example, size 10 gives 8 bytes and uses 7 table entries.
			int value = 101 - start * 4;
			byte[] data = ENCODED;
			int pos = 0;
			int index = 82 - offset;
			int length = 18 - size;
			byte[] result = new byte[length];
			int last = length - 1;
			if (data == null)
			{
				int current = index;
				index++;
				value = current + value - 2;
			}
			while (true)
			{
				// The cast keeps only the low 8 bits of the running value, so the sum may go
				// outside the byte range without failing.
				result[pos] = (byte) value;
				if (pos == last)
				{
					// String(byte[], int hibyte) with hibyte 0 maps each byte to the char with the
					// same low 8 bits, so negative bytes become chars 128 to 255. Interning makes
					// repeated keys share one String.
					return new String(result, 0).intern();
				}
				pos++;
				byte step = data[index];
				index++;
				value = value + step - 2;
			}
		}
	}
	
	/**
	 * Confirmation for clearing the whole list. Only the positive button has a listener and calls
	 * deleteAll on the parent list fragment; Cancel just closes the dialog.
	 */
	public static class AntiSpamDeleteAllDialog extends BaseDialogFragment
		implements DialogInterface.OnClickListener
	{
		private static final byte[] ENCODED = {89, 103, 117, -3, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80,
				-70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6, -3};
		private static int SEED = 54;
		public static final String TAG = AntiSpamDeleteAllDialog.class.getSimpleName();
		private String _title;
		
		public static AntiSpamDeleteAllDialog newInstance(String title)
		{
			AntiSpamDeleteAllDialog dialog = new AntiSpamDeleteAllDialog();
			
			Bundle arguments = new Bundle();
			byte start = ENCODED[5];
			// The key comes from three equal arguments taken from ENCODED[5]. onCreate derives it
			// the same way, while its error message uses ENCODED[5] - 1 instead.
			arguments.putString(decodeString(start, start, start).intern(), title);
			dialog.setArguments(arguments);
			return dialog;
		}
		
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			Bundle arguments = getArguments();
			if (arguments == null)
			{
				int start = ENCODED[5] - 1;
				throw new IllegalArgumentException(decodeString(start, start, start).intern());
			}
			byte start = ENCODED[5];
			_title = arguments.getString(decodeString(start, start, start).intern());
		}
		
		@Override
		public Dialog createDialog(Bundle savedInstanceState)
		{
			ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
			builder.setTitle(_title);
			builder.setMessage(R.string.str_antispam_delete_all_items_title);
			builder.setPositiveButton(R.string.str_antispam_delete_all_button_yes, this);
			builder.setNegativeButton(R.string.str_antispam_cancel, null);
			return builder.create();
		}
		
		public void onClick(DialogInterface dialog, int which)
		{
			// The negative button was given a null listener, so BUTTON_POSITIVE is the only value
			// that arrives here.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
				listFragment.deleteAll();
			}
		}
		
		// Decodes an obfuscated string constant from ENCODED
		private static String decodeString(int start, int offset, int size)
		{
			// Produces 18 - 7*size bytes, starting at 36*start + 65. Each next byte subtracts
			// ENCODED[index] and 3, reading forward from 14 - 10*offset. size must be at most 2:
			// size 2 gives 4 bytes, while size 3 gives a negative length and a
			// NegativeArraySizeException.
			int pos = -1;
			int value = start * 36 + 65;
			byte[] data = ENCODED;
			int index = 14 - offset * 10;
			int length = 18 - size * 7;
			byte[] result = new byte[length];
			int last = length - 1;
			if (data == null)
			{
				value = index + -value - 3;
				index++;
			}
			while (true)
			{
				pos++;
				result[pos] = (byte) value;
				if (pos == last)
				{
					return new String(result, 0);
				}
				value = value + -data[index] - 3;
				index++;
			}
		}
	}
	
	/**
	 * Confirmation for deleting one row. It carries the list position through its arguments and
	 * passes it to deleteItem, which checks it against the current count.
	 */
	public static class AntiSpamDeleteItemDialog extends BaseDialogFragment
		implements DialogInterface.OnClickListener
	{
		private static final byte[] ENCODED = {107, 73, 8, 64, -22, 1, -1, 14, -1, -20, -2, -7, 7, -14, 8, -9,
				-2, -22, 1, -1, 14, -1, -24, 8, -14, 5, 4, -52, 8, -15, 80, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81,
				-10, 6, -3};
		private static int SEED = 113;
		public static final String TAG = AntiSpamDeleteItemDialog.class.getSimpleName();
		private int _position;
		private String _title;
		
		public static AntiSpamDeleteItemDialog newInstance(String title, int position)
		{
			AntiSpamDeleteItemDialog dialog = new AntiSpamDeleteItemDialog();
			
			Bundle arguments = new Bundle();
			// The title and position keys share the third argument, ENCODED[5] - 1, but differ in
			// size and offset. onCreate repeats both expressions exactly.
			arguments.putString(decodeString(ENCODED[12], -ENCODED[41], ENCODED[5] - 1).intern(), title);
			byte start = ENCODED[26];
			arguments.putInt(decodeString(start, start | 0x13, ENCODED[5] - 1).intern(), position);
			dialog.setArguments(arguments);
			
			return dialog;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			Bundle arguments = getArguments();
			if (arguments == null)
			{
				int start = ENCODED[5] - 1;
				throw new IllegalArgumentException(decodeString(start, start, ENCODED[5]).intern());
			}
			_title = arguments.getString(decodeString(ENCODED[12], -ENCODED[41], ENCODED[5] - 1).intern());
			byte start = ENCODED[26];
			_position = arguments.getInt(decodeString(start, start | 0x13, ENCODED[5] - 1).intern());
		}
		
		@Override
		public Dialog createDialog(Bundle savedInstanceState)
		{
			ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
			builder.setTitle(_title);
			builder.setMessage(R.string.str_antispam_delete_item_title);
			builder.setPositiveButton(R.string.str_antispam_delete_all_button_yes, this);
			builder.setNegativeButton(R.string.str_antispam_cancel, null);
			return builder.create();
		}
		
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
				listFragment.deleteItem(_position);
			}
		}
		
		// Decodes an obfuscated string constant from ENCODED
		private static String decodeString(int size, int offset, int start)
		{
			// Length is 18 - size, and the first byte is 101 - 36*start. Each following byte
			// subtracts the table entry and 3. index is bumped before each write, so the first
			// entry read is at 27 - offset.
			int value = 101 - start * 36;
			int length = 18 - size;
			int pos = -1;
			int index = 26 - offset;
			byte[] data = ENCODED;
			byte[] result = new byte[length];
			int last = length - 1;
			if (data == null)
			{
				value = last + -value - 3;
			}
			while (true)
			{
				pos++;
				index++;
				result[pos] = (byte) value;
				if (pos == last)
				{
					return new String(result, 0);
				}
				value = value + -data[index] - 3;
			}
		}
	}
	
	/**
	 * Asks which kind of entry to add. The tapped index goes straight to showAddDialog, which maps
	 * it to an edit mode.
	 */
	public static class AntiSpamTypeDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
	{
		private static final byte[] ENCODED = {48, -95, 22, -80, 22, -1, 1, -14, 1, 24, -8, 14, -5, -4, 52, -8, 15, -80,
				70, 1, 16, -68, 80, -81, 69, 6, -66, 81, 10, -6, 3};
		private static int SEED = 9;
		public static final String TAG = AntiSpamTypeDialog.class.getSimpleName();
		private String _title;
		
		public static AntiSpamTypeDialog newInstance(String title)
		{
			AntiSpamTypeDialog dialog = new AntiSpamTypeDialog();
			
			Bundle arguments = new Bundle();
			int start = ENCODED[6] - 1;
			arguments.putString(decodeString(start, start, ENCODED[6]).intern(), title);
			dialog.setArguments(arguments);
			return dialog;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			Bundle arguments = getArguments();
			if (arguments == null)
			{
				byte start = ENCODED[6];
				throw new IllegalArgumentException(decodeString(start, start, start - 1).intern());
			}
			int start = ENCODED[6] - 1;
			_title = arguments.getString(decodeString(start, start, ENCODED[6]).intern());
		}
		
		@Override
		public Dialog createDialog(Bundle savedInstanceState)
		{
			ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
			builder.setTitle(_title);
			builder.setItems(R.array.antispam_item_types, this);
			builder.setNegativeButton(R.string.str_antispam_cancel, null);
			return builder.create();
		}
		
		public void onClick(DialogInterface dialog, int which)
		{
			// No bounds check here. showAddDialog throws for any index outside 0 to 2, so the item
			// type array must list its entries in that order and have no more than three.
			AntiSpamListFragment listFragment = (AntiSpamListFragment)getParentFragment();
			listFragment.showAddDialog(which);
		}
		
		// Decodes an obfuscated string constant from ENCODED
		private static String decodeString(int start, int offset, int size)
		{
			// Length is 18 - 7*size, and the first byte is 101 - 36*start. Each next byte adds
			// ENCODED[index] - 3, reading forward from offset*10 + 4.
			byte[] data = ENCODED;
			int value = 101 - start * 36;
			int index = offset * 10 + 4;
			int pos = 0;
			int length = 18 - size * 7;
			byte[] result = new byte[length];
			int last = length - 1;
			if (data == null)
			{
				value = last + value - 3;
				index++;
			}
			while (true)
			{
				result[pos] = (byte) value;
				if (pos == last)
				{
					return new String(result, 0);
				}
				pos++;
				value = value + data[index] - 3;
				index++;
			}
		}
	}
	
	/**
	 * Row adapter that keeps no copy of the list. It fetches the count and each item from the
	 * storage singleton on every call, so the rows match storage as soon as notifyDataSetChanged
	 * runs.
	 */
	static class AntiSpamAdapter extends BaseAdapter
	{
		private static final byte[] ENCODED = {76, 8, -127, 29, 0};
		private static int SEED = 217;
		private Context context;
		private LayoutInflater inflater;
		private int listType;
		private AntiSpamStorage storage;
		
		public AntiSpamAdapter(Context context, int listType)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.listType = listType;
			storage = AntiSpamStorage.instance();
		}
		
		public int getCount()
		{
			return storage.getCount(listType);
		}
		
		public AntiSpamItem getItemAt(int position)
		{
			return storage.getItem(listType, position);
		}

		public Object getItem(int position)
		{
			return getItemAt(position);
		}

		public long getItemId(int position)
		{
			// The position doubles as the id, so an id stays meaningful only until the list
			// changes.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// Reuses a recycled row when one is given. Inflating with attachToRoot false leaves
			// adding the row to the ListView.
			if (view == null)
			{
				view = inflater.inflate(R.layout.contacts_item, parent, false);
			}
			
			AntiSpamItem item = getItemAt(position);
			// Populate the text
			TextView phoneView = (TextView)view.findViewById(R.id.TextView01);
			TextView smsView = (TextView)view.findViewById(R.id.TextView02);
			ImageView typeView = (ImageView)view.findViewById(R.id.ImageView01);
			
			// Icon and visibility
			switch (item.mCellEventTypes)
			{
				// Only type 2 shows the message line; types 1 and 3 hide it. Any other value
				// leaves the icon and visibility as the inflated or recycled view had them.
				case 1:
					typeView.setImageResource(R.drawable.device_normal);
					smsView.setVisibility(View.GONE);
					break;
				case 2:
					typeView.setImageResource(R.drawable.kts_ico_message_30);
					smsView.setVisibility(View.VISIBLE);
					break;
				case 3:
					typeView.setImageResource(R.drawable.kts_ico_phone_message_30);
					smsView.setVisibility(View.GONE);
					break;
			}
			
			// Phone number and message text
			if ((item.mCellValidFields & 0x01) == 1)
			{
				// Bit 0x01 of mCellValidFields marks the number mask as set. A mask equal to the
				// decoded constant is shown as the private-number label instead of the mask
				// itself.
				int offset = ENCODED[4] - 1;
				byte start = ENCODED[4];
				if (decodeString(offset, start, start).intern().equals(item.mPhoneNumberMask))
				{
					phoneView.setText(context.getString(R.string.str_antispam_private_number));
				}
				else
				{
					phoneView.setText(item.mPhoneNumberMask);
				}
			}
			else
			{
				phoneView.setText(R.string.str_antispam_phone_any);
			}
			// Bit 0x02 marks a text mask, which is inserted into the sms text format string.
			// Without that bit the row shows the any-text label.
			if ((item.mCellValidFields & 0x02) == 2)
			{
				smsView.setText(String.format(context.getString(R.string.str_antispam_sms_text), item.mTextMask));
			}
			else
			{
				smsView.setText(R.string.str_antispam_sms_any);
			}
			
			return view;
		}
		
		// Decodes an obfuscated string constant from ENCODED
		private static String decodeString(int offset, int start, int size)
		{
			// Length is 2 - 3*size, so size must be 0 or less; for example, size -1 gives 5 bytes.
			// The first byte is 2*start + 45, and each next byte subtracts ENCODED[index] and adds
			// 5. Deltas are read from offset + 5 onward, because index is bumped before each read.
			int index = offset + 4;
			int length = 2 - size * 3;
			int pos = 0;
			int value = start * 2 + 45;
			byte[] data = ENCODED;
			byte[] result = new byte[length];
			if (data == null)
			{
				value = value + -index + 5;
			}
			while (true)
			{
				index++;
				result[pos++] = (byte) value;
				if (pos == length)
				{
					return new String(result, 0);
				}
				value = value + -data[index] + 5;
			}
		}
	}
	
	/**
	 * Delta table for the outer decodeString. Besides producing keys and messages, single entries
	 * of it are passed as decodeString arguments, so every byte feeds several strings.
	 */
	private static final byte[] ENCODED = {103, 96, 66, 74, 19, -4, -2, -17, -2, 21, 5, -9, -11,
			25, -3, 3, 1, 8, -9, -78, 84, 5, -9, -11, -43, -26, 19, -4, -2, -17, -2, 7, 12, -3, -2, -14, 20, -14, 15, 0,
			-11, 5, -7, 12, 19, -4, -2, -17, -2, 7, 3, 9, 1, 1, -21, 13, -11, 20, -7, -11, 5, 5, 49, -11, 12, -83, 67,
			-2, 13, -71, 77, -84, 66, 3, -69, 78, 7, -9, 0, 25, -3, 3, 1, 8, -9, -78, 73, 11, -15, 8, -77, 84, 5, -9,
			-11, -43, -26};
	/**
	 * Masked with 0x1c in onCreate to build the arguments for the missing-arguments message.
	 */
	private static int SEED = 114;
	
	public static final String TAG = AntiSpamListFragment.class.getSimpleName();
	
	private int listType;
	private boolean cancelable;
	private boolean openOnStart;
	
	private View emptyView;
	
	/**
	 * The list type and both flags go into the argument Bundle, so they survive re-creation.
	 * onCreate reads them back with identical decodeString calls, including start | 0x10 and
	 * offset 39 for the open-on-start key.
	 */
	public static AntiSpamListFragment newInstance(int listType, boolean withCloseButton, boolean doOpenOnStart)
	{
		AntiSpamListFragment fragment = new AntiSpamListFragment();
		
		Bundle arguments = new Bundle();
		arguments.putInt(decodeString(ENCODED[39], ENCODED[17], -ENCODED[16]), listType);
		arguments.putBoolean(decodeString(ENCODED[39], -ENCODED[7], ENCODED[9]), withCloseButton);
		byte start = ENCODED[39];
		arguments.putBoolean(decodeString(start, start | 0x10, 39), doOpenOnStart);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu below would not be called for this fragment.
		setHasOptionsMenu(true);
		
		Bundle arguments = getArguments();
		if (arguments == null)
		{
			int size = SEED & 0x1c;
			throw new IllegalStateException(decodeString(ENCODED[51], size, size | 0x29));
		}
		
		// getInt returns 0 when the key is absent, and onCreateView rejects 0 because only types 1
		// and 2 are handled. The close flag defaults to true and open-on-start to false.
		listType = arguments.getInt(decodeString(ENCODED[39], ENCODED[17], -ENCODED[16]));
		cancelable = arguments.getBoolean(decodeString(ENCODED[39], -ENCODED[7], ENCODED[9]), true);
		byte start = ENCODED[39];
		openOnStart = arguments.getBoolean(decodeString(start, start | 0x10, 39), false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_anti_spam_list, container, false);
		
		// updateList uses this view, so updateList may only run after this method has run.
		emptyView = view.findViewById(R.id.noDataInfoLayout);
		
		Button button = (Button)view.findViewById(R.id.activity_button);
		button.setOnClickListener(this);
		// Any host activity other than SetupActivity fails here with a ClassCastException.
		SetupActivity setupActivity = (SetupActivity)getActivity();
		TitleBar titleBar = setupActivity.getTitleBar();
		
		TextView infoLabel = (TextView)view.findViewById(R.id.noDataInfoText);
		if (listType == 1)
		{
			titleBar.setTitle(R.string.str_antispam_black_list_title);
			button.setText(R.string.str_antispam_black_list_add_button);
			infoLabel.setText(R.string.str_antispam_black_list_no_items);
		}
		else if (listType == 2)
		{
			titleBar.setTitle(R.string.str_antispam_white_list_title);
			button.setText(R.string.str_antispam_black_list_add_button);
			infoLabel.setText(R.string.str_antispam_white_list_no_items);
		}
		else
		{
			// Any list type other than 1 or 2 stops view creation, with the value appended to the
			// message.
			throw new IllegalArgumentException(decodeString(-ENCODED[5], ENCODED[32], ENCODED[17]) + listType);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// listView only exists once the view has been created, so the listeners are attached here
		// rather than in onCreate.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// The adapter keeps this fragment's list type, and updateList later notifies it through
		// the inherited adapter field.
		setListAdapter(new AntiSpamAdapter(getActivity(), listType));

		// Goes straight to the type picker without waiting for the add button.
		if (openOnStart)
		{
			showTypePicker();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes on every resume, so entries changed by the edit dialog or other screens show
		// up on return.
		updateList();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.kms_menu_settings, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_help)
		{
			// Only the help item is handled here; every other item goes to the superclass.
			Intent helpIntent = KMSHelpActivity.createIntent(getActivity(), R.raw.kis_71865);
			startActivity(helpIntent);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View view)
	{
		// activity_button is the add button and the only view registered with this listener in
		// onCreateView.
		int id = view.getId();
		if (id == R.id.activity_button)
		{
			showTypePicker();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// This fragment's adapter returns the AntiSpamItem from storage for each position, so the
		// cast holds.
		AntiSpamItem item = (AntiSpamItem)parent.getAdapter().getItem(position);
		showItemDialog(item, position);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		AntiSpamItem item = (AntiSpamItem)parent.getAdapter().getItem(position);
		showItemDialog(item, position);
		return true;
	}
	
	public boolean isOpenOnStart()
	{
		return openOnStart;
	}
	
	@Override
	protected int getLayoutResId()
	{
		// onCreateView is overridden and inflates fragment_anti_spam_list itself.
		return -1;
	}
	
	private void showTypePicker()
	{
		String title;
		// Any list type other than 1 gets the white list title. Types outside 1 and 2 never reach
		// here, because onCreateView has already thrown.
		if (listType == 1)
		{
			title = getString(R.string.str_antispam_select_black_list_item_type_title);
		}
		else
		{
			title = getString(R.string.str_antispam_select_white_list_item_type_title);
		}
		AntiSpamTypeDialog dialog = AntiSpamTypeDialog.newInstance(title);
		// Shown in the child manager, so the picker's getParentFragment() is this fragment.
		dialog.show(getChildFragmentManager(), AntiSpamTypeDialog.TAG);
	}
	
	/**
	 * position is the picker index: 0 selects mode 2, 1 selects mode 1, and 2 selects mode 3, each
	 * matching an icon case in the adapter. The state is marked new, and the fragment's cancelable
	 * flag is handed to the edit dialog.
	 */
	public void showAddDialog(int position)
	{
		AntiSpamEditDialog.AntiSpamDialogState dialogState = new AntiSpamEditDialog.AntiSpamDialogState();
		dialogState.setNew(true);
		dialogState.setListType(listType);
		switch (position)
		{
		case 0:
			dialogState.setMode(2);
			break;
		case 1:
			dialogState.setMode(1);
			break;
		case 2:
			dialogState.setMode(3);
			break;
		default:
			throw new IllegalArgumentException(decodeString(-ENCODED[5], -ENCODED[7], ENCODED[3]) + position);
		}
		AntiSpamEditDialog dialog = AntiSpamEditDialog.newInstance(dialogState, cancelable);
		// Shown in this fragment's own manager, unlike the picker and confirmation dialogs, which
		// go to the child manager.
		dialog.show(getFragmentManager(), AntiSpamEditDialog.TAG);
	}
	
	private void confirmDeleteAll()
	{
		// The title names the list being cleared, using the same black-or-white choice as the
		// other dialogs.
		AntiSpamDeleteAllDialog dialog = AntiSpamDeleteAllDialog.newInstance(
				getString(
					listType == 1 ?
					R.string.str_antispam_black_list_title :
					R.string.str_antispam_white_list_title
				));
		dialog.show(getChildFragmentManager(), AntiSpamDeleteAllDialog.TAG);
	}
	
	public void deleteAll()
	{
		AntiSpamStorage storage = AntiSpamStorage.instance();
		// Storage is cleared first, so updateList sees a count of zero and shows the empty view.
		// blockContact then receives null, since no single entry was removed.
		storage.deleteAll(listType);
		updateList();
		blockContact(null);
	}

	/**
	 * position passes through the confirmation dialog unchanged and is checked only when
	 * deleteItem runs.
	 */
	public void confirmDeleteItem(int position)
	{
		AntiSpamDeleteItemDialog dialog = AntiSpamDeleteItemDialog.newInstance(
				getString(
					listType == 1 ?
					R.string.str_antispam_black_list_title :
					R.string.str_antispam_white_list_title
				), position);
		dialog.show(getChildFragmentManager(), AntiSpamDeleteItemDialog.TAG);
	}
	
	public void deleteItem(int position)
	{
		AntiSpamStorage storage = AntiSpamStorage.instance();
		// The count is read again here, because the list may have shrunk while the confirmation
		// was open.
		if (position < storage.getCount(listType))
		{
			// The item is read before the delete, so blockContact still receives the removed
			// entry.
			AntiSpamItem item = storage.getItem(listType, position);
			storage.delete(listType, position);
			updateList();
			blockContact(item);
		}
	}
	
	private void showItemDialog(AntiSpamItem item, int position)
	{
		int start = -ENCODED[35];
		byte size = ENCODED[39];
		// The row counts as a private number when its mask equals the decoded constant, and this
		// flag selects the no-edit menu.
		boolean bPrivateNumber = decodeString(start, size, size | 0x38).equals(item.mPhoneNumberMask);
		AntiSpamActionDialog dialog = AntiSpamActionDialog.newInstance(
				getString(
					listType == 1 ?
						R.string.str_antispam_black_list_title :
						R.string.str_antispam_white_list_title
				),
				position, bPrivateNumber,
				listType,
				item.mCellEventTypes);
		dialog.show(getChildFragmentManager(), AntiSpamActionDialog.TAG);
	}
	
	private void blockContact(AntiSpamItem current)
	{
		// Only list type 1 informs ContactsBlocker; changes to list type 2 stay in storage only.
		if (listType == 1)
		{
			Activity activity = getActivity();
			ContactsBlocker.block(activity, current);
		}
	}
	
	public void updateList()
	{
		// Reads the count straight from storage, not from the adapter, and needs emptyView, which
		// is set in onCreateView.
		boolean emptyState = AntiSpamStorage.instance().getCount(listType) == 0;
		emptyView.setVisibility(emptyState ? View.VISIBLE : View.GONE);

		// Notifying the inherited adapter makes the ListView query the count and rows from storage
		// again.
		adapter.notifyDataSetChanged();
	}

	// Decodes an obfuscated string constant from ENCODED
	private static String decodeString(int start, int size, int offset)
	{
		// Length is size + 2, and the first byte is 101 - 4*start. Each following byte adds the
		// next ENCODED entry, starting at offset + 5. For example, size 3 gives 5 bytes using 4
		// table entries. The result is interned.
		int length = size + 2;
		int index = offset + 4;
		int pos = 0;
		byte[] data = ENCODED;
		int value = 101 - start * 4;
		byte[] result = new byte[length];
		if (data == null)
		{
			value = index + value;
		}
		while (true)
		{
			result[pos++] = (byte) value;
			index++;
			if (pos == length)
			{
				return new String(result, 0).intern();
			}
			value += data[index];
		}
	}
}
