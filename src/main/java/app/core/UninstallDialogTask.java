/*
 * Shows the unblock dialog through the given uninstall handler and does nothing else; whoever
 * posts it decides which thread runs it.
 */
package app.core;

import com.norsavia.antivirus.AppUninstallingHandler;

class UninstallDialogTask implements Runnable {
    final AntivirusImpl avInstance;
    final AppUninstallingHandler handler;

    UninstallDialogTask(AntivirusImpl antivirusImpl, AppUninstallingHandler handler) {
        this.avInstance = antivirusImpl;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.showUnblockDialog();
    }
}
