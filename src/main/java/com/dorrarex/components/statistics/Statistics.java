package com.dorrarex.components.statistics;

/**
 * One kind of statistics the manager offers.
 */
public final class Statistics {
    private final StatisticsType type;

    Statistics(StatisticsType type) {
        this.type = type;
    }

    public StatisticsType getType() {
        return type;
    }
}
