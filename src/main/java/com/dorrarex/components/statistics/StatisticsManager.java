package com.dorrarex.components.statistics;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Which kinds of statistics are switched on. Every kind starts off. The service handle names the
 * caller's cloud service; this process has one.
 */
public final class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    private final Set<StatisticsType> enabled = EnumSet.noneOf(StatisticsType.class);

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return instance;
    }

    public List<Statistics> getStatistics(int serviceHandle) {
        List<Statistics> list = new ArrayList<>();
        for (StatisticsType type : StatisticsType.values()) {
            list.add(new Statistics(type));
        }
        return list;
    }

    public synchronized boolean enableStatistics(int serviceHandle, StatisticsType type, boolean enable) {
        if (enable) {
            enabled.add(type);
        } else {
            enabled.remove(type);
        }
        return true;
    }

    public synchronized boolean isStatisticsEnabled(int serviceHandle, StatisticsType type) {
        return enabled.contains(type);
    }
}
