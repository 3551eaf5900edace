package com.dorrarex.components.statistics;

/**
 * A kind of statistics that can be switched on and off on its own.
 */
public enum StatisticsType {
    WLIP
}
