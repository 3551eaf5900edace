/*
 * Shows a wizard page that lists apps holding active device-admin policies, lets the user open a
 * screen for each one, and advances once DeviceAdminHelper reports no other active admin.
 * onStepShown shows a progress dialog and posts timeoutTask one second later. That task dismisses
 * the dialog and then either rebuilds the list, continuing any disable-all pass, or moves to the
 * next step. Each list row is a TextView tagged with its index into incompatibleComponents, and
 * onClick routes row, disable and next clicks. launchIncompatibleApp tries the targets in
 * DEVICE_ADMIN_INTENTS in order until one starts.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.List;

import app.core.DeviceAdminHelper;
import app.core.StatusLabels;
import app.core.ThemedAlertDialog;

/**
 * Page with conflicting apps
 */
public class WizardIncompatibleAppsStep extends AbstractWizardStep implements View.OnClickListener {
    /**
     * Table read only by decodeString, where each entry is subtracted from a running character
     * value.
     */
    private static final byte[] ENCODED = {82, 110, -19, 5, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56,
            -67, 16, -13, 2, 13, -3, 9, -10, 71, -20, -31, -15, 15, 8, 0, 38, -33, -7, 6, -3, 47, -33, 2, -10, 4, 65,
            -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, -75, 9, 5, -1, 1, -6, 11, 71, -10, 4, 65,
            -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, 71, -35, -16, -13, 2, 13, -3, 9, -10, -10,
            4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, 71, -20, -31, -15, 15, 8, 0, 38,
            -33, -7, 6, -3, 29, -16, -13, 2, 13, -3, 9, -10, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18, -13, 15, 2,
            -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, -11, 12, -12, 5, 8, 7, 56, -49, -13, 2, 68, -53,
            -17, 6, 4, 19, 53, -20, 1, -15, 15, 8, 0, -24, 32, -1, -7, 6, -3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4,
            17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -38, 15, 6, -16};
    private static int decodeSeed = 162;
    /**
     * Three launch targets tried in order; only the first needs the selected component passed as
     * an extra, and their names are decoded when the class is initialized.
     */
    private static final DeviceAdminIntentInfo[] DEVICE_ADMIN_INTENTS = new DeviceAdminIntentInfo[] {
            new DeviceAdminIntentInfo(decodeString(188, ENCODED[3], ENCODED[29]), true),
            new DeviceAdminIntentInfo(decodeString(99, ENCODED[29], ENCODED[29]), false),
            new DeviceAdminIntentInfo(decodeString(127, ENCODED[63], ENCODED[29]), false),
    };

    /**
     * Handler bound to the creating thread's looper that runs timeoutTask; onStepHidden removes
     * any pending post.
     */
    private Handler recoveryMode = new Handler();
    /**
     * Inflated page view
     */
    private View contentView;
    /**
     * True while a disable-all pass runs, so that each timeoutTask run opens the screen for the
     * first listed app again; it is cleared when the same package comes up twice in a row.
     */
    private boolean disableAll;

    private ProgressDialog progressDialog;

    /**
     * Parsed list of incompatible apps
     */
    private List<ComponentName> incompatibleComponents;

    /**
     * package name of last launched incompatible app
     */
    private String lastPackageName;
    /**
     * Posted by onStepShown with a one-second delay. When another admin is still active, it
     * rebuilds the rows (skipped if no view exists) and continues a disable-all pass; otherwise it
     * advances the wizard. It needs progressDialog from createView.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            if (DeviceAdminHelper.hasOtherActiveAdmin(context)) {
                if (contentView == null)
                    return;
                populateIncompatibleApps(contentView);
                if (disableAll) launchIncompatibleApp(-1);
            } else {
                onNextPressed();
            }
        }
    };

    public WizardIncompatibleAppsStep(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    /**
     * Field initializers run after super(...), so context must already be set by the superclass
     * constructor; 40dp and 10dp are converted to pixels with the display density.
     */
    private int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.context.getResources().getDisplayMetrics());
    private int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.context.getResources().getDisplayMetrics());

    @Override
    public View createView(int contentViewId) {
        // Ids 0 and 1 build the same page, and any other id throws.
        switch (contentViewId) {
            case 0:
            case 1:
                // inflate view here
                contentView = inflater.inflate(R.layout.wizard_incompatible_apps_kts, null/*root*/);
                TextView tv = (TextView) contentView.findViewById(R.id.TextTitle);
                TextView txt = (TextView) contentView.findViewById(R.id.TextInfo);
                Button btn = (Button) contentView.findViewById(R.id.btnNext);
                Button disable = (Button) contentView.findViewById(R.id.disableBtn);
                tv.setText(R.string.str_big_res_wizard_incompatiple_apps_title);
                txt.setText(R.string.str_big_res_wizard_incompatiple_apps_info);
                // setup OnClickListener manually
                btn.setOnClickListener(this);
                disable.setOnClickListener(this);

                populateIncompatibleApps(contentView);
                progressDialog = new ProgressDialog(context);
                // Not cancelable, so the dialog stays until timeoutTask or onStepHidden dismisses
                // it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.operation_in_progress));

                return contentView;
            default:
                throw new RuntimeException(decodeString(60, ENCODED[12], ENCODED[12] | 6));
        }
    }

    @Override
    public void onStepHidden() {
        super.onStepHidden();
        // Removing the pending task stops the list refresh or advance from firing after the page
        // is hidden.
        recoveryMode.removeCallbacks(timeoutTask);
        progressDialog.dismiss();
    }

    /**
     * Removes every child with incompatible_view_id. The index only moves on when nothing is
     * removed, because a removal shifts the next child into slot i. For example, with children A,
     * X, X, B, i=1 removes the first X, the second X slides to 1 and is removed, and then B is
     * checked at 1.
     */
    private void removeIncompatibleViews(ViewGroup contentViewGroup) {
        int i = 0;
        int childCount = contentViewGroup.getChildCount();
        while (i < childCount) {
            int id = contentViewGroup.getChildAt(i).getId();
            if (id == R.id.incompatible_view_id) {
                contentViewGroup.removeViewAt(i);
                childCount--;
            } else {
                i++;
            }
        }
    }

    /**
     * Rebuilds the app rows. Old rows are removed first, and new rows are then inserted right
     * after the last TextView found while scanning back from the second-to-last child to index 1.
     * They share that TextView's layout params with its bottom margin set to zero. For example,
     * with 5 children and a TextView at index 2, rows are inserted from index 3; if no TextView is
     * found, they go before the last child.
     */
    private void populateIncompatibleApps(View incompatibleAppsView) {
        incompatibleComponents = DeviceAdminHelper.getActiveAdminsWithPolicy(context);
        ViewGroup contentViewGroup = (ViewGroup) incompatibleAppsView.findViewById(R.id.wizard_content_container);
        removeIncompatibleViews(contentViewGroup);
        if (incompatibleComponents != null) {
            int childCount = contentViewGroup.getChildCount();
            int index = childCount - 1;
            LinearLayout.LayoutParams linesLayoutParams = null;
            for (int i = index - 1; i > 0; i--) {
                final View child = contentViewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    index = i + 1;
                    linesLayoutParams = layoutParams;
                    linesLayoutParams.bottomMargin = 0;
                    break;
                }
            }
            // childCount is reused here as the number of components to show.
            childCount = incompatibleComponents.size();
            int index2 = index;
            for (int i = 0; i < childCount; i++) {
                final TextView textView;
                final ComponentName c = incompatibleComponents.get(i);
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appinfo = null;
                try {
                    appinfo = pm.getApplicationInfo(c.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {}
                String label = null;
                label = (String) ((appinfo != null) ? pm.getApplicationLabel(appinfo) : decodeString(135, -ENCODED[25], 59));
                textView = new TextView(context);
                textView.setId(R.id.incompatible_view_id);
                textView.setTextAppearance(context, R.style.KTSWizardHeader2);
                textView.setText(label);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setOnClickListener(this);
                // The tag is the row's position in incompatibleComponents, which onClick reads
                // back; the rows are rebuilt whenever that list is refreshed, so the two stay
                // aligned.
                textView.setTag(Integer.valueOf(i));
                textView.setPadding(0, iconPadding, 0, iconPadding);
                if (appinfo != null) {
                    Drawable icon = pm.getApplicationIcon(appinfo);
                    if (null != icon) {
                        // setCompoundDrawables uses the drawable's own bounds, so a square of
                        // iconSize pixels is set first.
                        icon.setBounds(0, 0, iconSize, iconSize);
                        textView.setCompoundDrawables(icon, null, null, null);
                        textView.setCompoundDrawablePadding(iconPadding);
                    }
                }
                // index2 moves forward after each insert, so the rows keep the order of
                // incompatibleComponents.
                contentViewGroup.addView(textView, index2++, linesLayoutParams);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            // Dialog 100 asks for confirmation before moving on while another admin is still
            // active; only the positive button advances.
            case 100:
                return new ThemedAlertDialog.AlertDialogBuilder(context).setTitle(R.string.str_incompatiple_apps_warning_dialog_title).setMessage(R.string.str_kts_incompatiple_apps_warning_dialog_info).setPositiveButton(R.string.str_incompatiple_apps_warning_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onNextPressed();
                    }
                }).setNegativeButton(R.string.str_incompatiple_apps_warning_dialog_no, null).create();
            default:
                return null;
        }
    }

    private void onNextClicked(final View v) {
        if (DeviceAdminHelper.hasOtherActiveAdmin(context)) {
            showDialog(100);
        } else {
            // The button is disabled before advancing so it is not pressed again during the
            // transition.
            v.setEnabled(false);
            onNextPressed();
        }
    }

    /**
     * i indexes incompatibleComponents, or -1 starts a disable-all pass at the first entry. Each
     * target sets its class name on the same intent; the first target adds the selected component
     * as an extra, and the others remove that extra. The first startActivity that does not throw
     * ends the method, and if all targets throw, nothing is launched.
     */
    private void launchIncompatibleApp(int i) {
        Intent intent = new Intent();
        if (i == -1) {
            disableAll = true;
            i = 0;
        }
        intent.setAction(decodeString(ENCODED[29], ENCODED[29] | 14, ENCODED[18]));
        int j = 0;
        while (j < DEVICE_ADMIN_INTENTS.length) {
            intent.setClassName(decodeString(154, -ENCODED[24], ENCODED[29]), DEVICE_ADMIN_INTENTS[j].packageName);
            if (DEVICE_ADMIN_INTENTS[j].requiresSelection) {
                ComponentName c = incompatibleComponents.get(i);
                // During disable-all, meeting the same package as the last launch means it is
                // still listed first after its screen was shown, so the pass stops and both
                // markers are cleared instead of opening it again.
                if (!StatusLabels.isBlank(lastPackageName) && lastPackageName.equals(c.getPackageName())) {
                    lastPackageName = null;
                    disableAll = false;
                    return;
                } else {
                    intent.putExtra(decodeString(ENCODED[124], ENCODED[153], ENCODED[18]), c);
                    lastPackageName = c.getPackageName();
                }
            } else {
                intent.removeExtra(decodeString(ENCODED[124], ENCODED[153], ENCODED[18]));
            }
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                j++;
            }
        }
    }

    @Override
    public boolean handleKey(int keyCode, int action) {
        return false;
    }

 @Override
 public void onClick(View view){
     switch (view.getId()){
         case R.id.incompatible_view_id:
             int i = ((Integer)view.getTag()).intValue();
             launchIncompatibleApp(i);
             // Row clicks clear lastPackageName straight after launching, so the repeat check in
             // launchIncompatibleApp only affects disable-all passes.
             lastPackageName = null;
             break;
         case R.id.disableBtn:
             launchIncompatibleApp(-1);
             break;
         case R.id.btnNext:
             onNextClicked(view);
             break;
     }
 }

    @Override
    public void onStepShown() {
        progressDialog.show();
        // The list is refreshed only through timeoutTask, one second after each showing.
        recoveryMode.postDelayed(timeoutTask, 1000);
        super.onStepShown();
    }

    /**
     * Builds a String of 40-length characters. The first character is 99-start, and each following
     * one subtracts ENCODED[position] and adds 2, with position starting at 192-offset. Characters
     * are the low bytes with a zero high byte, and interning makes equal results share one
     * instance. For example, length 10 gives 30 characters and reads 29 entries.
     */
    private static String decodeString(int offset, int length, int start) {
        int index = -1;
        byte[] data = ENCODED;
        int size = 40 - length;
        int position = 192 - offset;
        int value = 99 - start;
        byte[] decodedBytes = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = last + -value + 2;
            position++;
        }
        while (true) {
            index++;
            decodedBytes[index] = (byte) value;
            if (index == last) {
                return new String(decodedBytes, 0).intern();
            }
            value = value + -data[position] + 2;
            position++;
        }
    }

    /**
     * Pairs a name that launchIncompatibleApp passes as the class name to setClassName with
     * whether that target needs the selected component extra.
     */
    static class DeviceAdminIntentInfo {
        public String packageName;
        public boolean requiresSelection;

        public DeviceAdminIntentInfo(String packageName, boolean requiresSelection) {
            this.packageName = packageName;
            this.requiresSelection = requiresSelection;
        }
    }

}
