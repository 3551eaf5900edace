/*
 * Lists quarantined files through a QuarantineListAdapter and offers restore, delete and
 * delete-all through a context menu on each row. A tap or long tap opens the menu. Picking an
 * action claims operationInProgress, and the delete actions first pass through a confirmation
 * dialog before the adapter is told to act. The adapter reports back through the
 * QuarantineListener callbacks: onBeforeChange shows the progress layout, onDataLoaded shows
 * either the list or the empty text, and onOperationDone shows a toast on failure and releases the
 * flag. The adapter is started and stopped as the panel is resumed, shown and hidden.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.GA;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.evvania.antivirus.gui.QuarantineOperation;
import com.evvania.hero.R;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.HeaderCaptionItem;
import app.core.QuarantineListAdapter;
import app.core.QuarantineListener;
import app.core.SettingsDetailBase;
import app.core.ThemedAlertDialog;

public class AntivirusQuarantineDetailPanel extends SettingsDetailBase implements AbsListView.OnScrollListener,
		View.OnCreateContextMenuListener, QuarantineListener
{
	private QuarantineListAdapter adapter2;
	private ListView listView2;
	private LinearLayout progressLayout;
	/**
	 * The file chosen for a single delete. It is kept between the context menu, dialog id 1 (which
	 * shows its file name) and MenuClickDialogListener (which removes it by quarantine name).
	 */
	private MenuProgressInfo pendingItem;
	private LinearLayout listLayout;
	private View rootView;
	private TextView emptyText;
	private ListClickItemListener listItemListener;
	private MenuClickDialogListener dialogListener;
	/**
	 * True only until the first onVisibilityHint, so the first hint skips the adapter refresh.
	 */
	private boolean initialized;
	/**
	 * Goes from false to true when a context action starts. It is set back to false when
	 * onOperationDone runs, when the item is not found, or when a confirmation dialog gets any
	 * button other than positive. While it is set, menus and further actions are refused.
	 */
	private AtomicBoolean operationInProgress;

	public AntivirusQuarantineDetailPanel(LayoutInflater inflater, Fragment fragment)
	{
		super(inflater, fragment);

		dialogListener = new MenuClickDialogListener();
		initialized = true;
		listItemListener = new ListClickItemListener();
		operationInProgress = new AtomicBoolean();
	}

	@Override
	protected View createContentView(ViewGroup container)
	{
		rootView = inflater.inflate(R.layout.kts_settings_quarantine, container, false);

		listView2 = (ListView) rootView.findViewById(R.id.settingsDetailListView);
		listLayout = (LinearLayout) rootView.findViewById(R.id.listViewLayout);
		emptyText = (TextView) rootView.findViewById(R.id.textNoFiles);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);

		HeaderCaptionItem headerItem = new HeaderCaptionItem(
				context.getString(R.string.settings_detail_avquarantine_title),
				context.getString(R.string.settings_detail_avquarantine_subtitle), null, false);
		View header = headerItem.createView(inflater, null, listView2, null, null);
		// The header is added before setAdapter, so each list position is one more than its
		// adapter index. handleContextAction subtracts this one.
		listView2.addHeaderView(header);

		adapter2 = new QuarantineListAdapter(fragment.getActivity(), inflater, listItemListener, listItemListener, this);

		listView2.setAdapter(adapter2);
		listView2.setOnScrollListener(this);

		// Registers the list for context menus; the row listeners open them and
		// onCreateContextMenu fills them.
		fragment.registerForContextMenu(listView2);

		return rootView;
	}

	@Override
	public Dialog createDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case 1:
				// Each case sets the shared listener's deleteAll flag while building its dialog.
				// Id 1 needs pendingItem to have been set by handleContextAction first, because
				// its file name fills the message.
				dialogListener.setDeleteAll(false);
				MenuProgressInfo pendingItem = getPendingItem();
				String deleteConfirmationMessage = String.format(context.getString(R.string.str_av_additional_quarantine_delete_confirm), pendingItem.fileName);
				dialog = new ThemedAlertDialog.AlertDialogBuilder(context)
						.setTitle(R.string.str_av_additional_quarantine_delete_confirm_title)
						.setMessage(deleteConfirmationMessage)
						.setPositiveButton(R.string.str_av_additional_quarantine_delete_confirm_yes, dialogListener)
						.setNegativeButton(R.string.str_av_additional_quarantine_delete_confirm_no, dialogListener)
						.create();
				break;
			case 2:
				dialogListener.setDeleteAll(true);
				dialog = new ThemedAlertDialog.AlertDialogBuilder(context)
						.setTitle(R.string.str_av_additional_quarantine_deleteall_confirm_title)
						.setMessage(R.string.str_av_additional_quarantine_deleteall_confirm)
						.setPositiveButton(R.string.str_av_additional_quarantine_deleteall_confirm_yes, dialogListener)
						.setNegativeButton(R.string.str_av_additional_quarantine_deleteall_confirm_no, dialogListener)
						.create();
				break;
		}
		return dialog;
	}

	@Override
	public boolean canShowItem(int id)
	{
		boolean canShow = true;

		// Dialog ids 1 and 2 are reported as not showable; any other id defers to the base class.
		switch (id)
		{
			case 1:
			case 2:
				canShow = false;
				break;
			default:
				canShow = super.canShowItem(id);
				break;
		}

		return canShow;
	}

	@Override
	protected void onItemClicked(int position)
	{
		/*
		 * List items are handled by the click and context menu listeners
		 */
	}

	private void setPendingItem(MenuProgressInfo menuProgressItem)
	{
		pendingItem = menuProgressItem;
	}

	private MenuProgressInfo getPendingItem()
	{
		return pendingItem;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater menuInflater = fragment.getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.kms_menu_quarantine, menu);
	}

	@Override
	public boolean handleContextItem(MenuItem item)
	{
		// menuInfo.position is a list position and so counts the header row.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		return handleContextAction(item, menuInfo.position);
	}

	@Override
	public void onVisibilityHint(boolean visible)
	{
		// Refreshes the adapter on every visible hint except the first one.
		if (visible && !initialized)
		{
			adapter2.notifyDataSetChanged();
		}

		initialized = false;

		super.onVisibilityHint(visible);
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	private boolean handleContextAction(MenuItem item, int position)
	{
		// compareAndSet tests and claims the flag in one step. Refusal happens when there is no
		// adapter, the list is empty, or another operation holds the flag.
		if (adapter2 == null || adapter2.getCount() == 0 || !operationInProgress.compareAndSet(false, true))
		{
			return false;
		}

		// subtract header
		position--;

		QuarantineItemInfo itemInfo;

		switch (item.getItemId())
		{
			case R.id.itemRestore:
				itemInfo = adapter2.getItemInfo(position);
				if (itemInfo != null)
				{
					// Restore starts at once with no dialog. The flag stays set until
					// onOperationDone releases it.
					adapter2.restoreItem(itemInfo.mQuarantineName);
				}
				else
				{
					operationInProgress.set(false);
				}
				break;

			case R.id.itemDelete:
				itemInfo = adapter2.getItemInfo(position);
				if (itemInfo != null)
				{
					MenuProgressInfo menuProgressItem = new MenuProgressInfo();
					menuProgressItem.quarantineName = itemInfo.mQuarantineName;
					menuProgressItem.fileName = itemInfo.mFileName;

					setPendingItem(menuProgressItem);
					setVisible(1);
				}
				else
				{
					operationInProgress.set(false);
				}
				break;

			case R.id.itemDeleteAll:
				// Delete-all skips the per-item lookup and opens dialog id 2, leaving the flag set
				// for that dialog's listener.
				setVisible(2);
				break;
		}

		return true;
	}

	@Override
	public void trackResume()
	{
		// The adapter is stopped here and started again in onResumed, in the same pairing that
		// onVisibilityChanged uses for hidden and shown.
		adapter2.stop();
		super.trackResume();
	}

	@Override
	public void onResumed()
	{
		super.onResumed();
		adapter2.start();
	}

	@Override
	public void onVisibilityChanged(boolean hidden)
	{
		if (!hidden)
		{
			adapter2.start();
			GA.僅輸入原文();
		}
		else
		{
			adapter2.stop();
		}
		super.onVisibilityChanged(hidden);
	}

	@Override
	public int getLayoutResId()
	{
		return R.raw.kis_71782;
	}

	@Override
	protected String getCaption()
	{
		return context.getString(R.string.str_array_settings_groups_short_captions_quarantine);
	}

	@Override
	public int getHelperId()
	{
		return 5;
	}

	final class ListClickItemListener implements View.OnClickListener, View.OnLongClickListener
	{
		/**
		 * Both a tap and a long tap come here. While an operation runs, a short toast replaces the
		 * menu. The long tap returns true so the event is consumed.
		 */
		private void showContextMenu(View v)
		{
			if (operationInProgress.get())
			{
				Toast.makeText(fragment.getActivity(), R.string.operation_in_progress, Toast.LENGTH_SHORT).show();
				return;
			}
			listView2.showContextMenuForChild(v);
		}

		@Override
		public void onClick(View v)
		{
			showContextMenu(v);
		}

		@Override
		public boolean onLongClick(View v)
		{
			showContextMenu(v);

			return true;
		}
	}

	final class MenuClickDialogListener implements DialogInterface.OnClickListener
	{
		private boolean deleteAll;

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// The positive button starts the delete and leaves the flag for onOperationDone. Any
			// other button releases the flag at once.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				if (deleteAll)
				{
					adapter2.clearAll();
				}
				else
				{
					MenuProgressInfo item = getPendingItem();
					adapter2.removeItem(item.quarantineName);
				}
			}
			else
			{
				operationInProgress.set(false);
			}
		}

		public void setDeleteAll(boolean deleteAll)
		{
			this.deleteAll = deleteAll;
		}
	}

	/**
	 * Holds the file name shown in the confirmation message and the quarantine name used to remove
	 * the item.
	 */
	static final class MenuProgressInfo
	{
		String fileName;
		String quarantineName;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		int firstVisibleItem = view.getFirstVisiblePosition();
		int visibleItemCount = view.getChildCount();

		switch (scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			{
				// When scrolling stops, the adapter is asked to prefetch the visible range.
				adapter2.prefetch(firstVisibleItem, visibleItemCount);
				break;
			}
			default:
			{
				// While scrolling, views are redrawn if the visible range runs past the adapter
				// count. For example, first 8 plus 5 children gives 13, which is more than 12
				// items.
				if (firstVisibleItem + visibleItemCount > adapter2.getCount())
				{
					listView2.invalidateViews();
				}
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onBeforeChange()
	{
		// Shows only the progress layout while the adapter changes; onDataLoaded reverses this.
		emptyText.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
	}

	@Override
	public void onOperationDone(final QuarantineOperation operation, boolean success)
	{
		if (!success)
		{
			int messageResourceId = 0;
			switch (operation)
			{
				case QuarantineRestore:
					messageResourceId = R.string.str_av_additional_quarantine_restore_failed;
					break;

				case QuarantineRemove:
					messageResourceId = R.string.str_av_additional_quarantine_delete_failed;
					break;

				case QuarantineRemoveAll:
					messageResourceId = R.string.str_av_additional_quarantine_deleteall_failed;
					break;
			}

			final int messageId = messageResourceId;
			Activity activity = fragment.getActivity();
			// The toast is posted through runOnUiThread so that it is shown on the UI thread
			// whatever thread calls this.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(fragment.getActivity(), messageId, Toast.LENGTH_LONG).show();
				}
			});
		}

		// The flag is released whether the operation succeeded or not.
		operationInProgress.set(false);
	}

	@Override
	public void onDataLoaded()
	{
		// The empty text appears only when the adapter holds no items, and the list layout is
		// shown either way.
		boolean emptyQuarantine = adapter2.getCount() == 0;
		emptyText.setVisibility(emptyQuarantine ? View.VISIBLE : View.GONE);

		progressLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
	}
}
