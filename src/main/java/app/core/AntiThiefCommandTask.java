/*
 * Runs one remote anti-theft command. A target that fails both Utils checks gets report 85 with
 * the stored details and nothing runs. Otherwise the command type and arguments go to the command
 * processor, but only when the command filter allows commandId.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Reports;

/**
 * Task for executing Anti-Thief commands.
 */
public class AntiThiefCommandTask implements Runnable {
    final KMSApplication application;
    final String target;
    final String commandArgs;
    final int commandId;
    final AntiThiefCommandType commandType;
    final String reportDetails;

    public AntiThiefCommandTask(KMSApplication application, String target, String reportDetails,
                                int id, AntiThiefCommandType type, String args) {
        this.application = application;
        this.target = target;
        this.reportDetails = reportDetails;
        this.commandId = id;
        this.commandType = type;
        this.commandArgs = args;
    }

    @Override
    public void run() {
        // The target must fail both the primary and the secondary match to be refused; matching
        // either one is enough to continue.
        boolean respectPermission = !Utils.matchesPrimary(target) &&
                !Utils.matchesSecondary(target);
        if (respectPermission) {
            // A refused command is recorded, not executed.
            Reports.add(85, reportDetails);
            return;
        }

        // An id the filter rejects is dropped silently, with no report.
        if (KMSApplication.getServices(application).getCommandFilter().isCommandAllowed(commandId)) {
            KMSApplication.getCommandProcessor().process(commandType, commandArgs);
        }
    }
}
