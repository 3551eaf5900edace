/*
 * Shows one alert item describing SMS commands, with a send button that opens dialog 1. That
 * dialog lists the commands from send_stealth_commands; picking one creates a SendCommandDialog
 * for the chosen index and adds it through FragmentTransactions under a tag built from the class's
 * byte table.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import app.core.AlertButtonsItem;
import app.core.FragmentTransactions;
import app.core.SendCommandDialog;
import app.core.ThemedAlertDialog;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;

import java.util.Vector;

public class AntitheftSmsCommandsPanel
		extends AntiTheftSafeSettingsDetailBase
{
	public AntitheftSmsCommandsPanel(LayoutInflater inflater, Fragment f)
	{
		super(inflater, f);
	}

	@Override
	public int getLayoutId()
	{
		return 0;
	}

	@Override
	protected View buildContentView()
	{
		final Context context = inflater.getContext();
		items = new Vector<>();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showDialog( 1 );
				GA.論寸口脈與經經脈榮衛度數();
			}
		};

		items.add(new AlertButtonsItem(R.drawable.settings_group_lock_green,
				context.getString(R.string.str_at_learn_sms_title),
				getSmsDescription(),
				context.getString(R.string.str_send_command_info_send_btn),
				listener,
				null));

		View rv = inflater.inflate(R.layout.kts_settings_detail_description, null);
		populateView(rv, items);

		return rv;
	}

	protected CharSequence getSmsDescription()
	{

		// fromHtml lets markup in the string resource render as styled text in the item.
		return Html.fromHtml(context.getString(R.string.str_at_send_sms_info));
	}

	@Override
	protected void handleAction(int action)
	{
		
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		if (id == 1)
		{
			SelectCommandListener listener = new SelectCommandListener();

			return new ThemedAlertDialog.AlertDialogBuilder(context)
				.setTitle(R.string.str_additional_select_command_title)
				.setItems(R.array.send_stealth_commands, listener)
				.setNegativeButton(R.string.str_additional_select_command_cancel, null)
				.create();
		}
		return null;
	}

	@Override
	protected String getTitle()
	{
		return context.getString(R.string.str_at_learn_sms_title);
	}

	@Override
	public int getPanelId()
	{
		return 17;
	}
	
	class SelectCommandListener implements DialogInterface.OnClickListener
	{
		private static final byte[] 编码命令字串 = {103, 96, 66, 74, -21, -12, 7, 30, -47, -1, -3, 9, -16, 7, 14,
				-21, -18, -3, 8, -8, 4, -15, 47, -37, -20, 8, -16, 10, -14, -8};
		private static int 解码密钥 =   0xc2;

		private SelectCommandListener()
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Indexes 0 to 4 are passed through; any other index is turned into -1 before the
			// command dialog is created.
			switch( which )
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				break;
			default:
				which = -1;
				break;
			}
			SendCommandDialog commandDialog = SendCommandDialog.newInstance(which);
			// The fragment tag is rebuilt from the byte table on each click; intern returns the
			// canonical copy of that string.
			byte seed = 编码命令字串[9];
			int param = seed + 1;
			String txt = 解码( seed, param, param ).intern();
			FragmentTransactions.addFragment(commandDialog, txt, fragment.getFragmentManager());
		}

		/**
		 * Builds 4*长度 + 27 bytes from a running value that starts at 83 - 2*密钥 and, after each
		 * byte, is lowered by the next table byte plus 3, starting at index 起始 + 5. The hibyte-0
		 * String constructor maps each byte to the char with the same low 8 bits.
		 */
		private static String 解码(final int 起始, final int 密钥, final int 长度)
		{
			int 累加校验 = 83 - 2 * 密钥;
			int 位置 = 0;
			int 字串长度 = 4 * 长度 + 27;
			byte[] 字节串 = new byte[字串长度];
			int 循环变数 = 起始+4;
			if(编码命令字串 == null)
			{
				累加校验 += -循环变数-3;
			}
			do
			{
				循环变数 += 1;
				字节串[位置] = (byte) 累加校验;
				if (++位置 == 字串长度)
					break;
				累加校验 += -编码命令字串[循环变数]-3;
			} while (true);
			return new String(字节串, 0);
		}

	}
}
