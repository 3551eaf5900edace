/*
 * Shows the call and text filter settings as a dialog with three rows: mode, black list and white
 * list. Each row reads its current value when the dialog is built, and clicking a row publishes a
 * UI event through that row's click action. The fragment registers for AntispamEvent on the shared
 * event bus in onCreate, with delivery on the main thread, and drops the registration in
 * onDestroy. Each event goes to every row that handles events, and the list is then redrawn.
 */
package app.core;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.AntispamEventType;
import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;

public final class AntispamSettingsDialog extends BaseDialogFragment
{
	private static final String TAG = AntispamSettingsDialog.class.getSimpleName();
	/**
	 * Groups this fragment's registrations on the app event bus so that onDestroy can remove them
	 * all in one call.
	 */
	private final ListenerGroup eventBus = new ListenerGroup(AppContext.getEventBus());
	private ListItemAdapter<ListItem> adapter;

	public AntispamSettingsDialog()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered before onCreateDialog runs, so events that arrive before the adapter exists
		// reach the listener and are dropped by its null check.
		eventBus.register(AntispamEvent.class, MainThreadDispatcher.of(this, new ListItemListener()));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ThemedAlertDialog.AlertDialogBuilder alertDialogBuilder = new ThemedAlertDialog.AlertDialogBuilder(new ContextThemeWrapper(getActivity(), R.style.KLTheme_Light_DarkActionBar));
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setTitle(R.string.kis_antispam_call_and_text_filter);
		alertDialogBuilder.setNegativeButton(R.string.kis_close, null);

		// Row order is mode, black list, white list. The listener walks the adapter by index, so
		// this order does not affect how events are routed.
		List<ListItem> items = new ArrayList<>();
		items.add(ModeItem.create());
		items.add(BlackListItem.create());
		items.add(WhiteListItem.create());
		// Kept in a field so the event listener can reach the rows. It stays null until the dialog
		// is first built.
		adapter = ListItemAdapter.createAdapter(alertDialogBuilder, items, false);

		return alertDialogBuilder.create();
	}

	@Override
	public void onDestroy()
	{
		// Unregistering here stops the listener from touching the adapter after the fragment is
		// gone.
		eventBus.unregisterAll();

		super.onDestroy();
	}

	public static void show(FragmentManager dialogListener)
	{
		new AntispamSettingsDialog().show(dialogListener, TAG);
	}

	// Forwards antispam events to the list items that handle them and refreshes the list.
	final class ListItemListener implements EventHandler<AntispamEvent>
	{
		private ListItemListener()
		{
		}

		@Override
		public void handle(AntispamEvent event)
		{
			// Events that come before onCreateDialog has built the adapter are dropped. That is
			// harmless because each row reads fresh values when it is created.
			if (adapter != null)
			{
				for (int i = 0; i < adapter.getCount(); i++)
				{
					// Only rows that implement EventHandler get the event, and each row checks the
					// type itself. For example, a BlackListChanged event updates only the black
					// list count.
					ListItem item = (ListItem) adapter.getItem(i);
					if (item instanceof EventHandler)
					{
						((EventHandler) item).handle(event);
					}
				}
				// Redraws once after all rows have updated, not once per row.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Row that shows the number of white-list entries. Its count is read from storage list 2 when
	 * the row is created and is then replaced by the count carried in each WhiteListChanged event.
	 */
	static class WhiteListItem extends TwoLineCountItem implements EventHandler<AntispamEvent>
	{
		private WhiteListItem(CharSequence name, CharSequence description, int count)
		{
			super(name, description, count, WhiteListItem.class.getSimpleName());
		}

		protected static WhiteListItem create()
		{
			Resources resources = AppContext.getApplication().getResources();
			// List id 2 is read for the white list here, while BlackListItem reads id 1.
			int whiteListCount = AntiSpamStorage.instance().getCount(2);
			String name = resources.getString(R.string.str_main_menu_as_white_list);
			String description = resources.getString(R.string.str_main_menu_as_white_list_description);
			return new WhiteListItem(name, description, whiteListCount);
		}

		@Override
		public ListItem.ItemAction getClickAction()
		{
			return new WhiteListClickAction(WhiteListItem.this);
		}

		@Override
		public void handle(AntispamEvent event)
		{
			if (event.getEventType() == AntispamEventType.WhiteListChanged)
			{
				setData(event.getWhiteListCount());
			}
		}
	}

	/**
	 * Row that shows the number of black-list entries. It starts from storage list 1 and follows
	 * BlackListChanged events.
	 */
	static class BlackListItem extends TwoLineCountItem implements EventHandler<AntispamEvent>
	{
		private BlackListItem(CharSequence name, CharSequence description, int count)
		{
			super(name, description, count, BlackListItem.class.getSimpleName());
		}

		protected static BlackListItem create()
		{
			Resources resources = AppContext.getApplication().getResources();
			int blackListCount = AntiSpamStorage.instance().getCount(1);
			String name = resources.getString(R.string.str_main_menu_as_black_list);
			String description = resources.getString(R.string.str_main_menu_as_black_list_description);
			return new BlackListItem(name, description, blackListCount);
		}

		@Override
		public ListItem.ItemAction getClickAction()
		{
			return new BlackListClickAction(BlackListItem.this);
		}

		@Override
		public void handle(AntispamEvent event)
		{
			if (event.getEventType() == AntispamEventType.BlackListChanged)
			{
				setData(event.getBlackListCount());
			}
		}
	}

	/**
	 * Row whose subtitle is the name of the current mode, found by using the mode number as an
	 * index into the antispam_modes string array.
	 */
	static class ModeItem extends ModeListItemBase implements EventHandler<AntispamEvent>
	{
		private ModeItem(String name, String description)
		{
			super(name, description);
		}

		protected static ModeItem create()
		{
			Resources resources = AppContext.getApplication().getResources();
			int mode = AppContext.getViewModelFactory().getMode();
			// The mode must be a valid index into antispam_modes. For example, mode 1 selects the
			// array's second entry, and a value outside the array throws
			// ArrayIndexOutOfBoundsException.
			String description = resources.getStringArray(R.array.antispam_modes)[mode];
			String name = resources.getString(R.string.str_main_menu_mode);
			return new ModeItem(name, description);
		}

		@Override
		public ListItem.ItemAction getClickAction()
		{
			return new ModeClickAction(ModeItem.this);
		}

		@Override
		public void handle(AntispamEvent event)
		{
			if (event.getEventType() == AntispamEventType.ModeChanged)
			{
				// Uses the same index lookup as create, but with the mode carried by the event.
				setSubtitle(AppContext.getApplication().getResources().getStringArray(R.array.antispam_modes)[event.getModeValue()]);
			}
		}
	}
}
