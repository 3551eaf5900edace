package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.util.List;

/**
 * Builds the browser dialogs: a reset dialog for dialog type 2, and a select dialog for any other
 * type.
 */
public class DialogHelper2 {
    private static final String TAG = DialogHelper2.class.getSimpleName();

    /**
     * Neutral-button handler. It is attached only to the select dialog when web filtering is off.
     * Only the neutral button posts the open-settings event; other buttons do nothing here.
     */
    static class AntiphishingSettingsListener implements OnClickListener {

        private AntiphishingSettingsListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEUTRAL)
            	AppContext.getEventBus().publish(UiEventType.OpenAntiphishingSettings.newEvent());
            
        }
    }

    /**
     * Receives the dialog type that led to the change. The select dialog passes its dialogType,
     * and the reset dialog passes 2 on non-release builds.
     */
    public interface DialogSelectionCallback {
        void onSelected3(int dialogId);
    }

    /**
     * Positive-button handler of the select dialog. Other buttons are ignored.
     */
    static class BrowserSettingsClickListener implements OnClickListener {
        private int                    selection;
        private DialogSelectionCallback listener;
        private Context                context;

        public BrowserSettingsClickListener(Context context, DialogSelectionCallback listener, int selection) {
            this.context = context;
            this.listener = listener;
            this.selection = selection;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                final Intent intent = new Intent(decode(encodedBytes[54] + 1, -encodedBytes[19], encodedBytes[54] + 1).intern(), Uri.parse(decode(51, encodedBytes[54] + 1, -encodedBytes[54]).intern()));
                intent.addCategory(decode(32, -encodedBytes[31], encodedBytes[54] + 1).intern());

                // The callback runs before startActivity, so it is notified even if the activity
                // then fails to start.
                if (listener != null)
                    listener.onSelected3(selection);

                // A start failure is only logged, and the dialog closes as usual.
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    KMSLog.warning(TAG, Log.getStackTraceString(ex));
                }
            }
        }

        private static final byte[] encodedBytes = { 49, -91, 81, 34, -20, -8, -4, 46, 3, -8, -63, -21, 3, -5, -21, -5,
                57, -61, -20, -6, 55, -60, -24, -21, 2, -22, -5, -2, -3, 46, -67, -13, -14, 7, -17, -14, 62, -61, -6,
                -27, 7, -10, -16, -11, -15, 67, -28, -24, -5, -16, -4, 10, -9, -18, -1, -21, 2, -22, -5, -2, -3, 46,
                -67, -13, -14, 7, -17, -14, 62, -59, -10, -25, 3, -14, -7, 56, -48, 5, -4, -26 };
        private static int key = 69;

        // Decodes a string from the obfuscated byte table.
        private static String decode(int start, int offset, int length) {
            int pos = 54 - start;
            final byte[] input = encodedBytes;
            int result = length * 7 + 97;

            // The output always has offset + 20 bytes. Offset must be at least -19, or the
            // allocation or the first write throws.
            final byte[] data = new byte[offset + 20];
            final int end = data.length - 1;
            if (input == null)
                result = result + -pos - 8;
            for (int index = 0;;) {
                data[index] = (byte) result;
                pos++;
                if (index++ == end) break;
                result = result + -input[pos] - 8;
            }
            return new String(data, 0);
        }
    }

    /**
     * The type value 2 selects the reset dialog. Every other value builds the select dialog and is
     * handed back through the callback as the selection.
     */
    public static Dialog createBrowserDialog(Context context, int dialogType, DialogSelectionCallback listener, boolean isWFEnabled) {
        BrowsersIndexInfo info = BrowsersIndexInfo.getInstance(context);

        if (dialogType == 2)
            return createResetDefaultDialog(context, listener, info);
        else
            return createSelectDefaultDialog(context, dialogType, listener, info, isWFEnabled);
    }

    private static Dialog createResetDefaultDialog(Context context, DialogSelectionCallback listener, BrowsersIndexInfo info) {
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(context);
        builder.setTitle(R.string.settings_detail_ap_reset_default_dialog_title);
        String resetTextString;
        // Release builds use the alternate message resource.
        if (VersionChecks.isReleaseVersion())
            resetTextString = context.getString(R.string.settings_detail_ap_reset_default_dialog_text4androidM);
        else
            resetTextString = context.getString(R.string.settings_detail_ap_reset_default_dialog_text);
        String info_browser = info.browserName;
        // The resource is a format string that takes the browser name, and the result is parsed as
        // HTML. Markup in the resource is rendered, and a literal '%' must be escaped.
        resetTextString = String.format(resetTextString, info_browser);
        Spanned formattedText = Html.fromHtml(resetTextString);
        builder.setMessage(formattedText);
        builder.setPositiveButton(R.string.settings_detail_ap_reset_default_dialog_btn_continue, new SetDefaultBrowserListener(info, listener, context));
        return builder.create();
    }

    private static Dialog createSelectDefaultDialog(Context context, int dialogType, DialogSelectionCallback listener, BrowsersIndexInfo info, boolean isWFEnabled) {
        GA.難經本義卷上();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_set_browser, null);
        
    	
        List<ApplicationInfo> browserInfos = Utils.getApplicationInfos(info.getBrowserPackages(), info.getDefaultPackages());
        TextView message = (TextView)view.findViewById(R.id.set_browser_message);
        // Exactly one browser is named in the message. Zero or several browsers get the generic
        // text.
        if(browserInfos.size() == 1){
        	ApplicationInfo pInfo = browserInfos.get(0);
        	PackageManager pm = context.getPackageManager();
        	CharSequence packageLabel = pm.getApplicationLabel(pInfo);
            message.setText(context.getString(R.string.str_set_default_one_browser, packageLabel ));
        }else{
        	message.setText(context.getString(R.string.str_set_default_several_browser));
        }
        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(context);
        builder.setTitle(R.string.settings_detail_ap_select_default_dialog_title);
        builder.setView(view);
        // With web filtering enabled the dialog offers only Close. Otherwise a Settings button
        // opens the antiphishing settings.
        if (isWFEnabled) builder.setNegativeButton(R.string.str_btn_close, null);
        else builder.setNeutralButton(R.string.str_btn_settings, new AntiphishingSettingsListener());
        builder.setPositiveButton(R.string.settings_detail_ap_select_default_dialog_btn_continue, new BrowserSettingsClickListener(context, listener,
                dialogType));

        // The adapter takes the created dialog, so the dialog must exist before setAdapter runs.
        ThemedAlertDialog dialog = builder.create();
        GridView gridView = (GridView) view.findViewById(R.id.browsers_grid);
        gridView.setAdapter(new BrowserGridAdapter(context, browserInfos, dialog));
        
        return dialog;
    }
}
