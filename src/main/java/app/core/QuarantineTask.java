package app.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

/**
 * Reports one named event with its value through the statistics plugin.
 */
final class QuarantineTask extends TelemetryStarter.BaseTask {
    final KfpStatisticPluginImpl plugin;
    final String event;
    final int value;

    QuarantineTask(String name, String description, KfpStatisticPluginImpl plugin, String event, int value) {
        super(name, description);
        this.plugin = plugin;
        this.event = event;
        this.value = value;
    }

    @Override
    boolean execute() {
        return this.plugin.sendEvent(this.event, this.value);
    }
}
