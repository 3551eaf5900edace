package app.core;

/**
 * A result whose action name is given with it.
 */
public class LabelCommand extends BaseCommandResult {
    private final String actionName;

    public LabelCommand(int code, String uniqueId, String actionName) {
        super(code, uniqueId);
        this.actionName = actionName;
    }

    @Override
    protected String getActionName() {
        return this.actionName;
    }
}
