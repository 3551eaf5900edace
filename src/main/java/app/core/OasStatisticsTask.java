/*
 * A Runnable that forwards one on-access statistics record to OasStatisticsSender, adding the last
 * update time in milliseconds and the handle from ServiceLocator.
 */
package app.core;

import com.dorrarex.components.statistics.oas.OasStatisticsSender;
import com.norsavia.antivirus.impl.EmulatorManager;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.Date;

public class OasStatisticsTask implements Runnable {

    final EmulatorManager manager;
    final String path;
    final String details;
    final boolean enabled;
    final int verdict;
    final int danger;
    final int count;
    final OasStatisticsSender.OasStatisticsDetectType detectType;

    public OasStatisticsTask(EmulatorManager manager,
                             String path,
                             String details,
                             boolean enabled,
                             int verdict,
                             int danger,
                             int type,
                             OasStatisticsSender.OasStatisticsDetectType detectType) {
        this.manager = manager;
        this.path = path;
        this.details = details;
        this.enabled = enabled;
        this.verdict = verdict;
        this.danger = danger;
        // The constructor's type argument is stored here and sent in the sixth position.
        this.count = type;
        this.detectType = detectType;
    }

    @Override
    public void run() {
        try {

            // Any exception is swallowed, so a null update time (getTime would throw) or a send
            // failure ends the task without a report.
            final Date setDate = UpdateInfo.getLastUpdateTime();
            OasStatisticsSender.send(path,
                    details,
                    enabled,
                    verdict,
                    danger,
                    count,
                    setDate.getTime(),
                    detectType,
                    ServiceLocator.getInstance().getHandle());

        } catch (Exception e) {
        }
    }
}
