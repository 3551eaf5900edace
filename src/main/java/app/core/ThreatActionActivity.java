/*
 * Shows a blocking dialog for one detected threat, which is either an installed app (kind 2) or a
 * file (kind 1), and carries out the action the user picks. Threat details arrive as intent extras
 * and are turned into a ThreatAlert by readAlertFromIntent. Each alert is queued in the static
 * pendingAlerts set, so several detections are shown one after another, newest first.
 * onActionSelected removes the threat and records the choice according to handlerType, then
 * proceedToNext either opens the next queued alert, restarts itself with a flag that makes it
 * finish, or finishes. Deleting an app with handlerType 2 is asynchronous: onStateChanged hands
 * over to ThreatCheckTask, which checks whether the package is really gone.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.wear.WearableEvent;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;

public class ThreatActionActivity extends KMSCommonUserActionActivity implements KMSCommonUserActionActivity.ActionListener, ProtectionStateListener {
    /**
     * Part of the dataOffset for one of the saved-state keys in decodeString, so changing it moves
     * where that key is read from the table.
     */
    private static int decodeSeed = 0x86;
    /**
     * Step table read by decodeString to rebuild every intent key, action and message string this
     * class uses; several call sites also take their arguments from entries of this table, so
     * editing one byte can change keys far from where it sits.
     */
    private static final byte[] encodedData = new byte[] {
        (byte) 0x37, (byte) 0x3b, (byte) 0x1c, (byte) 0x84, (byte) 0x0d, (byte) 0xff, (byte) 0xc2, (byte) 0x3e,
        (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3, (byte) 0x0e, (byte) 0xf0,
        (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1, (byte) 0x40, (byte) 0x03,
        (byte) 0xf6, (byte) 0x02, (byte) 0x0d, (byte) 0xff, (byte) 0xc2, (byte) 0x3e, (byte) 0x03, (byte) 0x07,
        (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3, (byte) 0x0e, (byte) 0xf0, (byte) 0x03, (byte) 0x12,
        (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1, (byte) 0x36, (byte) 0x0a, (byte) 0x04, (byte) 0x05,
        (byte) 0xf3, (byte) 0x06, (byte) 0xfe, (byte) 0xff, (byte) 0x09, (byte) 0xf8, (byte) 0x0e, (byte) 0x0a,
        (byte) 0x08, (byte) 0xf5, (byte) 0x02, (byte) 0xee, (byte) 0x14, (byte) 0xf2, (byte) 0x0d, (byte) 0xff,
        (byte) 0xc2, (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3,
        (byte) 0x0e, (byte) 0xf0, (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1,
        (byte) 0x3c, (byte) 0x06, (byte) 0xf9, (byte) 0x0a, (byte) 0xf2, (byte) 0x03, (byte) 0x09, (byte) 0xf7,
        (byte) 0x07, (byte) 0xff, (byte) 0xd6, (byte) 0x36, (byte) 0xe0, (byte) 0x1f, (byte) 0xf3, (byte) 0x0e,
        (byte) 0xd0, (byte) 0x23, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xd4, (byte) 0x23,
        (byte) 0x12, (byte) 0xf6, (byte) 0x0e, (byte) 0xf4, (byte) 0x0c, (byte) 0x06, (byte) 0xab, (byte) 0x41,
        (byte) 0x0d, (byte) 0x00, (byte) 0x07, (byte) 0xf6, (byte) 0x06, (byte) 0x08, (byte) 0xf1, (byte) 0xef,
        (byte) 0x11, (byte) 0xff, (byte) 0x0e, (byte) 0x01, (byte) 0xfc, (byte) 0x06, (byte) 0xfa, (byte) 0xc2,
        (byte) 0x02, (byte) 0xf8, (byte) 0x4e, (byte) 0x09, (byte) 0xff, (byte) 0x02, (byte) 0xad, (byte) 0x43,
        (byte) 0x04, (byte) 0xbc, (byte) 0x44, (byte) 0xff, (byte) 0x0c, (byte) 0x01, (byte) 0xfa, (byte) 0x00,
        (byte) 0xbd, (byte) 0x47, (byte) 0x0d, (byte) 0xfe, (byte) 0xff, (byte) 0xb4, (byte) 0x36, (byte) 0xf5,
        (byte) 0xd8, (byte) 0x55, (byte) 0xf5, (byte) 0x0b, (byte) 0xf4, (byte) 0xfd, (byte) 0x04, (byte) 0xbe,
        (byte) 0x0d, (byte) 0xff, (byte) 0xc2, (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x3a,
        (byte) 0x0f, (byte) 0xf5, (byte) 0xc6, (byte) 0x3b, (byte) 0xfe, (byte) 0x08, (byte) 0x05, (byte) 0xfa,
        (byte) 0xfc, (byte) 0x0e, (byte) 0xf7, (byte) 0x0f, (byte) 0xfe, (byte) 0xfb, (byte) 0xfc, (byte) 0xcb,
        (byte) 0x46, (byte) 0xf3, (byte) 0x10, (byte) 0x01, (byte) 0xf6, (byte) 0x06, (byte) 0xfa, (byte) 0x0d,
        (byte) 0xbc, (byte) 0x14, (byte) 0x10, (byte) 0x01, (byte) 0xfd, (byte) 0xfe, (byte) 0xfb, (byte) 0xff,
        (byte) 0x14, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0x12, (byte) 0xe6, (byte) 0x02, (byte) 0x10,
        (byte) 0xee, (byte) 0x09, (byte) 0x04, (byte) 0x08, (byte) 0x0d, (byte) 0xf5, (byte) 0xf3, (byte) 0x10,
        (byte) 0x01, (byte) 0xf6, (byte) 0x06, (byte) 0xfa, (byte) 0x0d, (byte) 0x0d, (byte) 0xff, (byte) 0xc2,
        (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3, (byte) 0x0e,
        (byte) 0xf0, (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1, (byte) 0x47,
        (byte) 0xf5, (byte) 0x0b, (byte) 0xf4, (byte) 0xfd, (byte) 0x14, (byte) 0xf6, (byte) 0x06, (byte) 0xf9,
        (byte) 0x0a, (byte) 0x0d, (byte) 0xff, (byte) 0xc2, (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc,
        (byte) 0x48, (byte) 0xff, (byte) 0xf3, (byte) 0x0e, (byte) 0xf0, (byte) 0x03, (byte) 0x12, (byte) 0xf6,
        (byte) 0x07, (byte) 0x00, (byte) 0xc1, (byte) 0x39, (byte) 0x04, (byte) 0x04, (byte) 0xfa, (byte) 0xfb,
        (byte) 0x12, (byte) 0xf2, (byte) 0x14, (byte) 0xf5, (byte) 0x0d, (byte) 0xff, (byte) 0xc2, (byte) 0x3e,
        (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3, (byte) 0x0e, (byte) 0xf0,
        (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1, (byte) 0x43, (byte) 0xf2,
        (byte) 0x03, (byte) 0x09, (byte) 0xf7, (byte) 0x07, (byte) 0xff, (byte) 0x0b, (byte) 0x0d, (byte) 0xf5,
        (byte) 0x02, (byte) 0xfc, (byte) 0x02, (byte) 0x10, (byte) 0xf9, (byte) 0xeb, (byte) 0x13, (byte) 0x0d,
        (byte) 0xf2, (byte) 0x03, (byte) 0xf4, (byte) 0x0f, (byte) 0x01, (byte) 0xf3, (byte) 0x00, (byte) 0x0d,
        (byte) 0xff, (byte) 0xc2, (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff,
        (byte) 0xf3, (byte) 0x0e, (byte) 0xf0, (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00,
        (byte) 0xc1, (byte) 0x47, (byte) 0x06, (byte) 0xf8, (byte) 0xf6, (byte) 0x0d, (byte) 0xff, (byte) 0xc2,
        (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3, (byte) 0x0e,
        (byte) 0xf0, (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1, (byte) 0x46,
        (byte) 0xf6, (byte) 0xfa, (byte) 0x12, (byte) 0xf4, (byte) 0x05, (byte) 0x0c, (byte) 0x0d, (byte) 0xff,
        (byte) 0xc2, (byte) 0x3e, (byte) 0x03, (byte) 0x07, (byte) 0xbc, (byte) 0x48, (byte) 0xff, (byte) 0xf3,
        (byte) 0x0e, (byte) 0xf0, (byte) 0x03, (byte) 0x12, (byte) 0xf6, (byte) 0x07, (byte) 0x00, (byte) 0xc1,
        (byte) 0x3f, (byte) 0xf6, (byte) 0x15, (byte) 0xfa, (byte) 0xf6, (byte) 0x06, (byte) 0xfe, (byte) 0x00,
        (byte) 0x03, (byte) 0x0d, (byte) 0xfe, (byte) 0xff, (byte) 0x06, (byte) 0xfe, (byte) 0xff, (byte) 0x09,
        (byte) 0xf8, (byte) 0x0e, (byte) 0x0a, (byte) 0x08, (byte) 0xf5, (byte) 0x02, (byte) 0xee, (byte) 0x14,
        (byte) 0xf2, (byte) 0x1b, (byte) 0xe6, (byte) 0x0c, (byte) 0x00, (byte) 0x07, (byte) 0x0c, (byte) 0xf5,
        (byte) 0xf6, (byte) 0x08, (byte) 0x09, (byte) 0x09, (byte) 0xe8, (byte) 0x10, (byte) 0x00, (byte) 0xf5,
        (byte) 0xfe, (byte) 0x0e
    };
    /**
     * Static, so the queue is shared by every instance and survives finish and restart of the
     * activity; insertion order decides which alert is shown when an intent carries none. It is
     * only mutated on the main thread, which proceedToNext enforces.
     */
    private static LinkedHashSet<ThreatAlert> pendingAlerts;
    /**
     * Set when the threat web page is opened, so the next onResume knows the user is returning
     * from it and advances the queue.
     */
    private boolean awaitingReturn;
    private CheckBox applyToAllBox;
    private CheckBox dontShowAgainBox;
    /**
     * Package-private because ThreatCheckTask reads the package name from it.
     */
    ThreatAlert alert;
    /**
     * Computed by updateFinishState; when true the activity only restarts or finishes and never
     * uses the checkboxes.
     */
    private boolean shouldFinish;

    /**
     * Defines no equals or hashCode, so pendingAlerts compares entries by identity: two intents
     * describing the same threat create two separate queue entries.
     */
    static final class ThreatAlert {
        String filePath;
        /**
         * Selects where the user's choice is recorded: 1 uses ScanService, 2 uses ThreatHandler
         * with threatInfo, 3 uses the settings policy; other values record nothing.
         */
        int handlerType;
        /**
         * 2 means an installed app identified by packageName, 1 means a file at filePath; the
         * finish checks and the dialog layout branch on it.
         */
        int kind;
        String packageName;
        String subtitle;
        ThreatInfo threatInfo;
        ThreatType threatType;

        private ThreatAlert() {
        }
    }

    @Override
    public boolean isCancelable() {
        // Reports the dialog as not cancelable; onTouchEvent separately swallows presses outside
        // the window.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // alert and shouldFinish are set before super.onCreate so the overrides that read them
        // already have values whenever the base class calls them during creation.
        this.alert = readAlertFromIntent(intent);
        updateFinishState(intent);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it may restart or finish the fully created activity.
        handleIntentFlags(intent);
    }

    private void updateFinishState(Intent intent) {
        boolean appNotInstalled = false;
        // An app alert is dropped if the package was uninstalled meanwhile, so the dialog never
        // offers actions for an app that no longer exists.
        if (this.alert != null && this.alert.kind == 2 && this.alert.packageName != null && !ForegroundAppDetector.isPackageInstalled(this, this.alert.packageName)) {
            appNotInstalled = true;
        }
        boolean fileNotExists = false;
        // Likewise, a file alert is dropped once the file is gone.
        if (this.alert != null && this.alert.kind == 1 && this.alert.filePath != null && !new File(this.alert.filePath).exists()) {
            fileNotExists = true;
        }
        // The two boolean extras are the ones proceedToNext puts into the restart options, so a
        // restarted instance finishes itself; a null alert, meaning no extras and an empty queue,
        // also finishes.
        this.shouldFinish = this.alert == null || fileNotExists || appNotInstalled || intent.getBooleanExtra(decodeString(-encodedData[102], encodedData[4], 336), false) || intent.getBooleanExtra(decodeString(46, encodedData[4], encodedData[386]), false);
    }

    private void handleIntentFlags(Intent intent) {
        // With nothing to show, the activity either relaunches itself once or closes.
        if (this.shouldFinish) {
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            if ((intent.getFlags() & 8388608) == 0) {
                // Without the exclude-from-recents flag the activity is relaunched with no options
                // and this instance is left as is; the relaunched instance recomputes shouldFinish
                // and comes back here.
                Utils.restartActivity(this, ThreatActionActivity.class, null);
                return;
            }
            // This extra is set by proceedToNext when it was called with false, so that path also
            // calls Utils.exitActivity before finishing.
            if (intent.getBooleanExtra(decodeString(-encodedData[102], encodedData[4], 336), false)) {
                Utils.exitActivity(this, 0, true);
            }
            finish();
        }
    }

    @Override
    protected boolean isFinishRequested() {
        return this.shouldFinish;
    }

    @Override
    protected void bindViewContent(View content) {
        ((TextView) content.findViewById(R.id.virus_info_subtitle)).setText(this.alert.subtitle);
        TextView appNameView = (TextView) content.findViewById(R.id.virus_info_app_name);
        TextView fileNameView = (TextView) content.findViewById(R.id.virus_info_file_name);
        TextView filePathView = (TextView) content.findViewById(R.id.virus_info_file_path);
        ImageView iconView = (ImageView) content.findViewById(R.id.virus_info_icon);
        // filePath is shown for both kinds, split into name and directory by Utils.
        String filePath = this.alert.filePath;
        // An app alert shows the app's icon and label; a file alert that carries a package name
        // shows the raw name instead. Visibility 0 is View.VISIBLE.
        if (this.alert.kind == 2) {
            iconView.setImageDrawable(Utils.getAppIcon(this.alert.packageName));
            appNameView.setVisibility(0);
            appNameView.setText(Utils.getAppLabel(this.alert.packageName));
        } else if (this.alert.packageName != null) {
            appNameView.setVisibility(0);
            appNameView.setText(this.alert.packageName);
        }
        // The checkboxes are looked up here and read later by onActionSelected, onResume and
        // onSaveInstanceState, so those methods rely on this having run.
        fileNameView.setText(Utils.getFileName(filePath));
        filePathView.setText(Utils.getDirectoryPath(filePath));
        this.applyToAllBox = (CheckBox) content.findViewById(R.id.applyToAllCheckbox);
        this.dontShowAgainBox = (CheckBox) content.findViewById(R.id.dontShowAgain);
        // Apply-to-all is only kept for scan alerts (handlerType 1) about files; otherwise it is
        // hidden (8 is View.GONE), and inside that same branch dont-show-again is made visible
        // only for a system app.
        if (this.alert.handlerType != 1 || this.alert.kind == 2) {
            this.applyToAllBox.setVisibility(8);
            if (Utils.isSystemApp(this.alert.packageName)) {
                this.dontShowAgainBox.setVisibility(0);
            }
        }
    }

    @Override
    protected DialogConfig createUserActionDialog() {
        ThreatType threatType = this.alert.threatType;
        // Riskware and Adware get the milder Warning style and riskware title; every other type,
        // null included, gets Error and the virus title.
        boolean isRiskware = threatType == ThreatType.Riskware || threatType == ThreatType.Adware;
        DialogBuilder builder = new DialogBuilder().setStyle(getDialogStyle(isRiskware)).setTitle(getDetectedTitle(isRiskware)).setLayout(R.layout.alert_dialog_user_action_virus_info);
        // The button set depends on the kind; the ints given to ActionButton are the indices that
        // onActionSelected later receives.
        if (this.alert.kind == 2) {
            addPrimaryActions(builder);
        } else {
            addSecondaryActions(builder);
        }
        return builder.build();
    }

    private void addPrimaryActions(DialogBuilder builder) {
        // Index 3 opens help.
        builder.setFirstButton(new ActionButton(this, 3, R.string.str_array_virus_in_application_detected_actions_help));
        ActionButton deleteAction;
        // A system app gets index 4 (open its web page) in place of index 0 (delete).
        if (Utils.isSystemApp(this.alert.packageName)) {
            deleteAction = new ActionButton(this, 4, R.string.str_array_virus_in_application_detected_actions_stop, R.color.kis_dialog_text_states_red);
        } else {
            deleteAction = new ActionButton(this, 0, R.string.str_array_virus_in_application_detected_actions_delete, R.color.kis_dialog_text_states_red);
        }
        // Skip uses index 2, the same index as in the file dialog.
        builder.setSecondButton(new ActionButton(this, 2, R.string.str_array_virus_in_application_detected_actions_skip)).setThirdButton(deleteAction);
    }

    private void addSecondaryActions(DialogBuilder builder) {
        // File dialog: quarantine is index 1, skip index 2, delete index 0; it never offers help
        // or the web page.
        builder.setFirstButton(new ActionButton(this, 1, R.string.str_array_virus_detected_actions_quarantine)).setSecondButton(new ActionButton(this, 2, R.string.str_array_virus_detected_actions_skip)).setThirdButton(new ActionButton(this, 0, R.string.str_array_virus_detected_actions_delete, R.color.kis_dialog_text_states_red));
    }

    private String getDetectedTitle(boolean isRiskware) {
        return getString(isRiskware ? R.string.str_av_riskware_detected_title : R.string.str_av_virus_detected_title);
    }

    private KMSCommonUserActionActivity.UserActionDialogStyle getDialogStyle(boolean isRiskware) {
        return isRiskware ? UserActionDialogStyle.Warning : UserActionDialogStyle.Error;
    }

    @Override
    public void onResume() {
        // Only true after openThreatWebPage; clearing it first keeps a second resume from
        // advancing the queue twice.
        if (this.awaitingReturn) {
            this.awaitingReturn = false;
            // Remembers the package through FileLineStore when the user ticked dont-show-again
            // before leaving.
            if (this.dontShowAgainBox.isChecked()) {
                FileLineStore.appendLine(this.alert.packageName);
            }
            proceedToNext(false);
        }
        // The queue is advanced before super.onResume runs, so a relaunch or finish is already
        // requested by then.
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent for any later reader.
        setIntent(intent);
        // Queues any alert carried by the new intent in pendingAlerts; the return value is not
        // stored here.
        readAlertFromIntent(intent);
        updateFinishState(intent);
        // The finish decision is then recomputed from the new intent's extras and acted on, as in
        // onCreate.
        handleIntentFlags(intent);
    }

    private ThreatAlert readAlertFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        ThreatAlert result;
        // A fresh alert is built only when the subtitle key holds non-blank text; a launch without
        // extras, as from proceedToNext or launch, falls through to the queue.
        if (extras != null && !StringUtils.isBlank(extras.getString(decodeString(47, encodedData[4], encodedData[267])))) {
            ThreatAlert alert = new ThreatAlert();
            // Read with a plain get and cast, so a value of another type under this key throws
            // ClassCastException.
            alert.threatType = (ThreatType) extras.get(decodeString(47, encodedData[4], 314));
            alert.handlerType = extras.getInt(decodeString(39, encodedData[4], 361));
            alert.kind = extras.getInt(decodeString(47, encodedData[4], encodedData[5]));
            alert.packageName = extras.getString(decodeString(-encodedData[102], encodedData[4], encodedData[4] | 0x102));
            alert.filePath = extras.getString(decodeString(-encodedData[90], encodedData[4], 244));
            alert.subtitle = extras.getString(decodeString(47, encodedData[4], encodedData[267]));
            alert.threatInfo = (ThreatInfo) extras.getParcelable(decodeString(41, encodedData[4], 216));
            // The queue is created lazily on the first alert that arrives.
            if (pendingAlerts == null) {
                pendingAlerts = new LinkedHashSet<>();
            }
            // Each new alert joins the end of the queue, even one identical to a queued alert.
            pendingAlerts.add(alert);
            result = alert;
        } else if (pendingAlerts == null || pendingAlerts.isEmpty()) {
            return null;
        } else {
            // Takes the most recently added alert: with alerts A then B queued, toArray gives [A,
            // B] and index size minus 1 picks B.
            result = (ThreatAlert) pendingAlerts.toArray()[pendingAlerts.size() - 1];
        }
        // Reported for both non-null results, once per creation or new intent, not once per
        // distinct threat.
        WearEventLogger.reportLevelOnly(1003, WearableEvent.Level.Critical);
        return result;
    }

    final void proceedToNext(boolean wasInstalled) {
        AntivirusController eventHandler = AppContext.getEventHandler();
        // handlerType 1 restarts the scan service and 3 wakes the settings policy; 2 needs nothing
        // here because the choice was already reported.
        if (this.alert.handlerType == 1) {
            ScanService.restart();
        } else if (this.alert.handlerType == 3) {
            eventHandler.getSettingsPolicy().wake();
        }
        // The static queue is only touched on the main thread; any other caller gets the
        // RuntimeException below instead.
        if (UiUtils.isOnMainThread()) {
            // Removal uses identity, so only this instance's alert leaves the queue.
            pendingAlerts.remove(this.alert);
            Intent intent;
            // With alerts left, a new instance is started with no extras, which shows the newest
            // remaining alert, and this one finishes.
            if (!pendingAlerts.isEmpty()) {
                intent = new Intent(this, ThreatActionActivity.class);
                startActivity(intent);
                finish();
                return;
            } else if (this.alert.handlerType != 1) {
                Bundle options = new Bundle();
                if (wasInstalled) {
                    options.putBoolean(decodeString(46, encodedData[4], encodedData[386]), true);
                } else {
                    options.putBoolean(decodeString(-encodedData[102], encodedData[4], 336), true);
                }
                Utils.restartActivity(this, ThreatActionActivity.class, options);
                return;
            } else {
                // Scan alerts (handlerType 1) simply finish once the queue is empty.
                finish();
                return;
            }
        }
        throw new RuntimeException(decodeString(encodedData[20], encodedData[20] | 0x2f, encodedData[153] + 1));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while finishing, because the checkboxes may not have been bound then.
        if (this.alert != null && !this.shouldFinish) {
            outState.putBoolean(decodeString(encodedData[267] - 1, 45, -encodedData[102]), this.applyToAllBox.isChecked());
            outState.putBoolean(decodeString(39, 45, decodeSeed | 0x101), this.dontShowAgainBox.isChecked());
            // awaitingReturn is saved so a process or configuration recreation while the web page
            // is open still advances the queue on return.
            outState.putBoolean(decodeString(51, 39, 296), this.awaitingReturn);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Mirrors the save condition; shouldFinish is true whenever alert is null, so the same
        // cases are covered.
        if (savedInstanceState != null && !this.shouldFinish) {
            this.applyToAllBox.setChecked(savedInstanceState.getBoolean(decodeString(encodedData[267] - 1, 45, -encodedData[102])));
            this.dontShowAgainBox.setChecked(savedInstanceState.getBoolean(decodeString(39, 45, decodeSeed | 0x101)));
            this.awaitingReturn = savedInstanceState.getBoolean(decodeString(51, 39, 296));
        }
    }

    private void removeThreatFromAntivirus(boolean isDeviceAdmin) {
        // filePath fills both path arguments of the record.
        ThreatRecord2 record = new ThreatRecord2(this.alert.subtitle, this.alert.filePath, this.alert.filePath, true, this.alert.packageName, true, false);
        Antivirus antivirus = KMSApplication.getAntivirus();
        // Nonpersistent removal takes precedence; otherwise device-admin apps go through the
        // removal that also receives this activity, and everything else uses the plain call.
        if (AntivirusCompat.useNonpersistentRemoval()) {
            antivirus.removeNonpersitentThreat(record, this);
        } else if (isDeviceAdmin) {
            antivirus.removeDeviceAdminThreat(record, this);
        } else {
            antivirus.removeThreat(record);
        }
    }

    private boolean isNotDeviceAdmin() {
        // An empty or null package name counts as not an admin.
        if (TextUtils.isEmpty(this.alert.packageName)) {
            return true;
        }
        // A null admin list is treated like an empty one: not an admin.
        List<ComponentName> admins = DeviceAdminHelper.getActiveAdmins(this);
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(this.alert.packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void openHelp() {
        Intent helpIntent = new Intent(this, KMSHelpActivity.class);
        // Passes the same raw resource id this activity reports from getContentRawResId.
        helpIntent.putExtra(decodeString(52, encodedData[4], 155), getContentRawResId());
        startActivity(helpIntent);
    }

    private void applyAction(boolean allPackages, boolean global) {
        AntivirusController eventHandler = AppContext.getEventHandler();
        // The choice for index 2 (skip) is encoded as 3 for every handler; for scan alerts, a
        // ticked dont-show-again also stores the package in FileLineStore, and allPackages carries
        // the apply-to-all box.
        switch (this.alert.handlerType) {
            case 1:
                if (global) {
                    FileLineStore.appendLine(this.alert.packageName);
                }
                ScanService.setMode(3, allPackages);
                return;
            case 2:
                ThreatHandler.reportThreat(3, this.alert.threatInfo);
                return;
            case 3:
                eventHandler.getSettingsPolicy().setState(3);
                return;
            default:
                return;
        }
    }

    private void applySkipAction(boolean allPackages) {
        AntivirusController eventHandler = AppContext.getEventHandler();
        // The choice for index 1 is encoded as 2 for every handler.
        switch (this.alert.handlerType) {
            case 1:
                ScanService.setMode(2, allPackages);
                return;
            case 2:
                ThreatHandler.reportThreat(2, this.alert.threatInfo);
                return;
            case 3:
                eventHandler.getSettingsPolicy().setState(2);
                return;
            default:
                return;
        }
    }

    final void applyDeleteAction(boolean allPackages) {
        AntivirusController eventHandler = AppContext.getEventHandler();
        // Delete is encoded as 1 for every handler; also called from ThreatCheckTask once an app
        // is confirmed uninstalled.
        switch (this.alert.handlerType) {
            case 1:
                ScanService.setMode(1, allPackages);
                return;
            case 2:
                ThreatHandler.reportThreat(1, this.alert.threatInfo);
                return;
            case 3:
                eventHandler.getSettingsPolicy().setState(1);
                return;
            default:
                return;
        }
    }

    private void openThreatWebPage() {
        // Set before starting the page so onResume on return takes the advance path; the queue is
        // not advanced now.
        this.awaitingReturn = true;
        // The URI is a fixed prefix followed by the alert's package name.
        Intent intent = new Intent(decodeString(25, encodedData[168], 172), Uri.parse(decodeString(encodedData[7], encodedData[20], encodedData[20] | 79) + this.alert.packageName));
        startActivity(intent);
        // Records mode 4 for the current package only, not for all packages.
        ScanService.setMode(4, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN; a press outside the window is consumed so it never reaches the
        // default handling.
        if (event.getAction() == 0 && isOutsideWindow(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideWindow(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        // The window counts as slightly larger by the touch slop: with width 1000 and slop 16, x
        // equal to 1016 is inside and 1017 is outside.
        return x < (-slop) || y < (-slop) || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }

    @Override
    protected int getContentRawResId() {
        return R.raw.kis_72426;
    }

    public static boolean hasPendingAlerts() {
        // False both before any alert arrived (queue still null) and after the last one was
        // removed.
        return pendingAlerts != null && !pendingAlerts.isEmpty();
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ThreatActionActivity.class);
        // The flags are FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_REORDER_TO_FRONT, so a running
        // instance is brought forward and gets onNewIntent rather than a new copy being created.
        intent.addFlags(537001984);
        activity.startActivity(intent);
    }

    @Override
    public void onActionSelected(int actionIndex, View dialogView) {
        // Both boxes are read up front, so every branch sees the state at the moment of the tap.
        boolean allPackages = this.applyToAllBox.isChecked();
        boolean global = this.dontShowAgainBox.isChecked();
        switch (actionIndex) {
            case 0:
                // XOR with true negates, so the device-admin removal is used only when an active
                // admin matches the package.
                removeThreatFromAntivirus(true ^ isNotDeviceAdmin());
                // For handlerType 2 the outcome is not known yet: this waits for onStateChanged,
                // and ThreatCheckTask then records the delete only if the package is gone.
                if (this.alert.handlerType == 2) {
                    AppContext.getEventHandler().getSettingsProvider().addListener(this);
                    return;
                }
                applyDeleteAction(allPackages);
                // Passing false means the item is treated as removed when the queue moves on.
                proceedToNext(false);
                return;
            case 1:
                applySkipAction(allPackages);
                proceedToNext(false);
                return;
            // Skip passes true, so after the queue empties a non-scan alert restarts with the
            // extra that finishes without calling exitActivity.
            case 2:
                applyAction(allPackages, global);
                proceedToNext(true);
                return;
            case 3:
                openHelp();
                return;
            case 4:
                openThreatWebPage();
                return;
            default:
                return;
        }
    }

    @Override
    public void onStateChanged() {
        // Unregisters first so only one state change is handled per delete request.
        AppContext.getEventHandler().getSettingsProvider().removeListener(this);
        // Posted to the UI thread because proceedToNext throws when called off the main thread.
        runOnUiThread(new ThreatCheckTask(this));
    }

    // Rebuilds a string from the delta-encoded table
    private static String decodeString(int keyOffset, int keyStart, int dataOffset) {
        // The table is read starting at dataOffset plus 5, one entry per byte after the first.
        byte[] data = encodedData;
        int decodedIndex = 0;
        // The first byte is 112 minus keyStart.
        int currentKey = 112 - keyStart;
        // The result holds 70 minus keyOffset bytes, so keyOffset must stay below 70: 70 gives an
        // index error on the first write, and more gives a negative array size.
        int length = 70 - keyOffset;
        int dataIndex = dataOffset + 4;
        byte[] decoded = new byte[length];
        if (data == null) {
            // Never taken, since the table is initialised statically.
            currentKey = length + dataIndex - 1;
        }
        while (true) {
            decoded[decodedIndex] = (byte) currentKey;
            decodedIndex++;
            dataIndex++;
            if (decodedIndex == length) {
                // The hibyte-0 String constructor turns each byte into one char in 0 to 255;
                // intern returns the shared instance, so repeated calls yield the same String.
                return new String(decoded, 0).intern();
            }
            // Each next byte is the previous value plus the table entry minus 1, truncated to 8
            // bits when stored; a table entry of 1 repeats the previous byte.
            currentKey = currentKey + data[dataIndex] - 1;
        }
    }
}
