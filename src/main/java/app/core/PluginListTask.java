package app.core;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.List;

/**
 * Reports one named event with its list of values through the statistics plugin.
 */
final class PluginListTask extends TelemetryStarter.BaseTask {
    final KfpStatisticPluginImpl plugin;
    final String event;
    final List<String> values;

    PluginListTask(String name, String description, KfpStatisticPluginImpl plugin, String event, List<String> values) {
        super(name, description);
        this.plugin = plugin;
        this.event = event;
        this.values = values;
    }

    @Override
    boolean execute() {
        return this.plugin.sendEvent(this.event, this.values);
    }
}
