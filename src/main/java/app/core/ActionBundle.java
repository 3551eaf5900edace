/*
 * Holds the three objects CommandActionFactory builds for one command: the action to run, the
 * finisher that produces its result, and a handler. All three are final and set once in the
 * constructor.
 */
package app.core;

public class ActionBundle {
    private final ActionStateCommand action;
    private final ResultProvider2 finisher;
    private final CommandFactory3 handler;

    public ActionBundle(CommandFactory3 handler1, ActionStateCommand action1, ResultProvider2 finisher1) {
        this.handler = handler1;
        this.action = action1;
        this.finisher = finisher1;
    }

    public CommandFactory3 getHandler() {
        return this.handler;
    }

    public ResultProvider2 getFinisher() {
        return this.finisher;
    }

    public ActionStateCommand getAction() {
        return this.action;
    }
}
