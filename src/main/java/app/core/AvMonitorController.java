/*
 * Shows a single-choice dialog of protection monitor modes and, when the user picks a different
 * mode, runs the switch as a ProgressTask with this object as its TaskCallback. The dialog
 * listener records the old and new modes, and startModeSwitch sets pending and loading before the
 * task starts. getProgress applies the mode and starts or stops the antivirus monitor when
 * Extended is involved. onFinished falls back to Recommended if the monitor did not come up.
 * pending blocks further taps until onComplete clears it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norsavia.license.SdkLicenseViolationException;
import com.evvania.antivirus.MonitorMode;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

/**
 * Lets the user pick the protection monitor mode and applies the selected mode.
 */
public final class AvMonitorController implements TaskCallback {
    private Context context;

    /**
     * Target and source modes of the current switch, written by setModes before the task starts
     * and read by getProgress and onFinished.
     */
    private volatile MonitorMode currentMode;
    private volatile MonitorMode previousMode;

    /**
     * Volatile so the values set by startModeSwitch are visible to getProgress and
     * onFinished if they run on another thread.
     */
    private volatile boolean loading = false;
    /**
     * Set when a switch starts and cleared by onComplete; while true the dialog listener ignores
     * taps.
     */
    private boolean pending = false;

    public AvMonitorController(Context context) {
        this.context = context;
    }

    public final Dialog createModeDialog() {
        // Dialog rows run opposite to priority ids, with row = 2 - priority, so priority 2 is row
        // 0 and priority 0 is row 2; ModeSelectListener maps taps back the same way.
        int currentModeIndex = 2 - SettingsRegistry.getNonarySettings().getPriority();
        final TwoLineAdapter adapter = new TwoLineAdapter(context,
                R.array.select_protection_mode_dialog_titles,
                R.array.select_protection_mode_dialog_subtitles,
                R.layout.kl_select_dialog_singlechoice_with_subtitle_and_radiobutton);

        Dialog dialog = new ThemedAlertDialog.AlertDialogBuilder(context).setTitle(R.string.str_select_protection_mode_dialog_title)
                .setNegativeButton(R.string.str_select_protection_mode_dialog_btn_cancel, null)
                .setSingleChoiceItems(adapter, currentModeIndex, new ModeSelectListener())
                .create();

        return dialog;
    }

    private void startModeSwitch(boolean extended) {
        // pending is set before the task starts so further dialog taps are dropped until
        // onComplete. loading is true only when switching to Extended.
        pending = true;
        loading = extended;

        String message = extended ? context.getString(R.string.str_av_monitor_loading) :
                context.getString(R.string.str_av_monitor_unloading);

        new ProgressTask(context, this, 0, message).start();
    }

    @Override
    public boolean shouldShowDialog() {
        return true;
    }

    @Override
    public int getProgress() {
        // Applies currentMode through the event handler, then loads the monitor (loading true) or
        // unloads it (false) when Extended is the new or the old mode. For example, Recommended to
        // Extended loads and Extended to Recommended unloads. A licence violation returns -1;
        // success returns 100.
        try {
            AppContext.getEventHandler().setMode(currentMode);

            if (currentMode == MonitorMode.Extended || previousMode == MonitorMode.Extended) {
                KMSApplication.getAntivirus().setMonitorState(loading);
            }
        } catch (SdkLicenseViolationException lve) {
            return -1;
        }

        return 100;
    }

    @Override
    public void onFinished() {
        // If Extended was requested but the monitor is not active, the handler's mode is put back
        // to Recommended so it matches the monitor.
        if (currentMode == MonitorMode.Extended || previousMode == MonitorMode.Extended) {
            boolean isActive = KMSApplication.getAntivirus().isMonitorActive();

            if (AppContext.getEventHandler().getMode() ==
                    MonitorMode.Extended && !isActive) {
                AppContext.getEventHandler().setMode(MonitorMode.Recommended);
            }
        }
    }

    @Override
    public void onComplete() {
        pending = false;
    }

    private void setModesById(int oldModeId, int newModeId) {
        setModes(MonitorMode.getById(oldModeId), MonitorMode.getById(newModeId));
    }

    private void setModes(MonitorMode oldMode, MonitorMode newMode) {
        // Picking the mode already in force starts no task, so pending stays false.
        if (oldMode == newMode) {
            return;
        }

        currentMode = newMode;
        previousMode = oldMode;

        startModeSwitch(newMode == MonitorMode.Extended);
    }

    class ModeSelectListener implements DialogInterface.OnClickListener {
        private ModeSelectListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // While a switch is running the tap is dropped and the dialog stays open.
            if (pending) {
                return;
            }

            int oldModeId = SettingsRegistry.getNonarySettings().getPriority();
            // which is the tapped row; 2 - which turns it into a mode id, e.g. row 0 gives id 2.
            int newModeId = 2 - which;
            setModesById(oldModeId, newModeId);

            dialog.cancel();
        }
    }

}
