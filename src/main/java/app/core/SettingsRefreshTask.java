/*
 * Runnable that SettingsDetailBase.onStateChanged posts to the UI thread; it runs the panel's
 * licence-change hook and then recomputes the enabled state of its rows.
 */
package app.core;

class SettingsRefreshTask implements Runnable {
    final SettingsDetailBase owner;

    SettingsRefreshTask(SettingsDetailBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onLicenseChanged();
        this.owner.refreshItemStates();
    }
}
