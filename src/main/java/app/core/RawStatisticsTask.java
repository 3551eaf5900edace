/*
 * A Runnable that passes its stored path, details, source, flag, verdict, record type and priority
 * unchanged to RawStatisticsSender, together with the ServiceLocator handle.
 */
package app.core;

import com.dorrarex.components.statistics.raw.RawStatisticsSender;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.evvania.ksn.locator.ServiceLocator;

public class RawStatisticsTask implements Runnable {

    final EmulatorManager manager;
    final String path;
    final String details;
    final String source;
    final boolean enabled;
    final int verdict;
    final RawStatisticsSender.RawStatisticsRecordType recordType;
    final int priority;

    public RawStatisticsTask(EmulatorManager manager,
                             String path,
                             String details,
                             String source,
                             boolean enabled,
                             int verdict,
                             RawStatisticsSender.RawStatisticsRecordType recordType,
                             int priority) {
        this.manager = manager;
        this.path = path;
        this.details = details;
        this.source = source;
        this.enabled = enabled;
        this.verdict = verdict;
        this.recordType = recordType;
        this.priority = priority;
    }

    @Override
    public void run() {
        // Exceptions from the locator or the sender are caught and dropped, so none of them
        // reaches the executor running this task.
        try {

            RawStatisticsSender.send(
                    path,
                    details,
                    source,
                    enabled,
                    verdict,
                    recordType,
                    priority,
                    ServiceLocator.getInstance().getHandle());

        } catch (Exception e) {
        }
    }
}
