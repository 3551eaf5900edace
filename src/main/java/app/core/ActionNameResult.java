/*
 * A command result that reads its action name from the owning command's action info each time
 * getActionName is called, so it keeps a reference to the owner rather than a stored name.
 */
package app.core;

class ActionNameResult extends BaseCommandResult {
    final ResultCommand owner;

    ActionNameResult(ResultCommand owner, int code, String uniqueId) {
        super(code, uniqueId);
        this.owner = owner;
    }

    @Override
    protected String getActionName() {
        return owner.actionInfo.getActionName().toString();
    }
}
