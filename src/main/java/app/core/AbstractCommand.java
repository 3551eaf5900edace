package app.core;

import android.util.Log;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A remote command. It runs only when the settings allow it (a disabled command answers code 4),
 * and only one run of a kind at a time; its result goes through the state (where the answer is
 * sent) built by the result provider (what the answer says).
 */
public abstract class AbstractCommand {
    private static final String TAG = AbstractCommand.class.getSimpleName();
    private final AntiThiefCommandType type;
    private ActionStateCommand state;
    private ResultProvider2 resultProvider;
    private boolean started;

    protected AbstractCommand(AntiThiefCommandType type) {
        this.type = type;
    }

    /**
     * Whether the settings allow this command.
     */
    public abstract boolean isReady();

    protected abstract void executeCommand();

    /**
     * Set while a run of this kind of command is going on.
     */
    protected abstract AtomicBoolean getRunningFlag();

    public void setState(ActionStateCommand state) {
        this.state = state;
    }

    protected ActionStateCommand getState() {
        return this.state;
    }

    public void setResultProvider(ResultProvider2 resultProvider) {
        this.resultProvider = resultProvider;
    }

    protected ResultProvider2 getResultProvider() {
        return this.resultProvider;
    }

    public void execute() {
        if (!isReady()) {
            reportResultCode(4);
            return;
        }
        // A second command of a kind that is already running is dropped.
        if (getRunningFlag().compareAndSet(false, true)) {
            this.started = true;
            executeCommand();
        }
    }

    /**
     * False while the run this command started goes on, so its queue item is kept.
     */
    public boolean isEnabled() {
        return !(this.started && getRunningFlag().get());
    }

    protected void reportResult() {
        send(this.resultProvider.createDefaultResult());
    }

    protected void reportResultCode(int code) {
        send(this.resultProvider.createResultWithCode(code));
    }

    private void send(CommandResult result) {
        try {
            this.state.execute(result);
        } catch (Exception e) {
            Log.e(TAG, this.type + ": " + e.getMessage(), e);
        }
    }

    /**
     * Keeps the number that sent the command as the one to tell about the device.
     */
    protected void savePhoneNumber() {
        String phone = this.state.actionInfo.getPhone();
        if (phone != null) {
            SettingsStore settings = SettingsRegistry.getQuaternarySettings();
            settings.setValue(3, phone);
            settings.saveAll();
        }
    }
}
