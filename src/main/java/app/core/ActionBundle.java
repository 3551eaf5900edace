package app.core;

/**
 * Handler, action and finisher created together for one command, fixed at construction.
 */
public class ActionBundle {
    private final CommandAction action;
    private final CommandFinisher finisher;
    private final CommandHandler handler;

    public ActionBundle(CommandHandler handler1, CommandAction action1, CommandFinisher finisher1) {
        this.handler = handler1;
        this.action = action1;
        this.finisher = finisher1;
    }

    public CommandHandler getHandler() {
        return this.handler;
    }

    public CommandFinisher getFinisher() {
        return this.finisher;
    }

    public CommandAction getAction() {
        return this.action;
    }
}
