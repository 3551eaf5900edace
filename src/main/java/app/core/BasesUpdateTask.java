/*
 * Runnable task that reports how a bases update ended to the statistics plugin, using the current
 * time: mode 0 sends an update event, modes 1 and 3 send nothing and return false, and any other
 * mode sends a failure event.
 */
package app.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class BasesUpdateTask extends TelemetryStarter.BaseTask {
    final int mode;
    final KfpStatisticPluginImpl plugin;

    BasesUpdateTask(String name, String option, int mode,
                    KfpStatisticPluginImpl plugin) {
        super(name, option);
        this.mode = mode;
        this.plugin = plugin;
    }

    @Override
    public boolean execute() {
         if (mode == 0) {
             return plugin.sendBasesUpdatedEvent(System.currentTimeMillis());
        }

        if (mode == 3 || mode == 1) {
            return false;
        } else {
            return plugin.sendBasesUpdateFailedEvent(System.currentTimeMillis());
        }

    }
}
