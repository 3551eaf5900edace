/*
 * Posted by SetupBrowsersFragment to give the accessibility state, captured when the event
 * arrived, to the fragment's browser list presenter when the task runs.
 */
package app.core;

class UpdateStateRunnable implements Runnable {
    final SetupBrowsersFragment owner;
    final boolean settingsOn;

    UpdateStateRunnable(SetupBrowsersFragment owner, boolean settingsOn) {
        this.owner = owner;
        this.settingsOn = settingsOn;
    }

    @Override
    public void run() {
        owner.browserList.setEnabled(this.settingsOn);
    }
}
