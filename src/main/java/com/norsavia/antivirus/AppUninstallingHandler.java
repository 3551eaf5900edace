package com.norsavia.antivirus;

/**
 * Shows the user what to do while a threat application is being uninstalled.
 */
public interface AppUninstallingHandler {

	public void showUnblockDialog();

	public void hideUnblockDialog();

	public boolean isBlockDisabled();

	public void onUninstallFinished(ThreatInfo threatInfo, boolean uninstalled);
}
