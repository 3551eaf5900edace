/*
 * Sends enable and disable requests for statistics types to StatisticsManager, using the
 * ServiceLocator handle. Requests made before SDK init is done are stored per type in a map and
 * replayed when the NativeInited init event arrives. Until then, reading statistics returns an
 * empty list.
 */
package app.core;

import com.dorrarex.components.statistics.Statistics;
import com.dorrarex.components.statistics.StatisticsManager;
import com.dorrarex.components.statistics.StatisticsType;
import com.norsavia.SdkInitEvent;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for statistics collection and management.
 */
public final class StatisticsController implements InitListener {

    private static volatile StatisticsController instance;

    private final Map<StatisticsType, Boolean> statisticsStates = new HashMap<>();

    private StatisticsController() {
        // Registers itself as an init listener on construction, so the first getInstance call must
        // happen before init if buffered requests are to be replayed.
        SdkCore.getInstance().addInitListener(this);
    }

    public static StatisticsController getInstance() {
        if (instance == null) {
            synchronized (StatisticsController.class) {
                if (instance == null) {
                    instance = new StatisticsController();
                }
            }
        }
        return instance;
    }

    public List<Statistics> getStatistics2() {
        if (!SdkCore.getInstance().isInitDone()) {
            return new ArrayList<>();
        }
        return StatisticsManager.getInstance().getStatistics(ServiceLocator.getInstance().getHandle());
    }

    @Override
    public void onSdkInit(SdkInitEvent event) {
        // enableStatistics2 checks isInitDone again, so the replay reaches StatisticsManager only
        // if init already counts as done when this event arrives; otherwise each entry is just
        // stored again.
        if (event == SdkInitEvent.NativeInited) {
            for (Map.Entry<StatisticsType, Boolean> entry : statisticsStates.entrySet()) {
                enableStatistics2(entry.getKey(), entry.getValue());
            }
        }
    }

    public boolean enableStatistics2(StatisticsType type, boolean enable) {
        if (!SdkCore.getInstance().isInitDone()) {
            // A later request for the same type overwrites an earlier one, so only the latest flag
            // is replayed; reports true because nothing has been applied yet.
            statisticsStates.put(type, enable);
            return true;
        }
        return StatisticsManager.getInstance()
                .enableStatistics(ServiceLocator.getInstance().getHandle(), type, enable);
    }
}
