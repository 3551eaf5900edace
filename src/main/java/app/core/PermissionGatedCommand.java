package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * A command that needs runtime permissions and keeps its queue item while it runs: the listener
 * stores the item again (its target) and drops it once the command is over.
 */
public abstract class PermissionGatedCommand extends AbstractCommand {
    private final AlarmStateListener stateListener;

    protected PermissionGatedCommand(AntiThiefCommandType type, AlarmStateListener stateListener) {
        super(type);
        this.stateListener = stateListener;
    }

    protected abstract void performAction();

    protected boolean isAllowed() {
        return true;
    }

    /**
     * The setting that allows the command; by default the command has none of its own.
     */
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isReady() {
        return isRepeatable();
    }

    @Override
    protected void executeCommand() {
        if (!isAllowed()) {
            reportResultCode(4);
            getRunningFlag().set(false);
            return;
        }
        performAction();
    }

    protected Runnable getTarget() {
        return new Runnable() {
            @Override
            public void run() {
                PermissionGatedCommand.this.stateListener.onRelease();
            }
        };
    }

    protected void cancelPending() {
        this.stateListener.onStop();
    }
}
