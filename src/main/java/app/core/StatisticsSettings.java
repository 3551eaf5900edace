package app.core;

import com.evvania.kmsshared.Utils;

/**
 * Whether the app's statistics go out at all: only with the user's consent to the network
 * statement, as ProductConfig answers for each kind of statistics.
 */
public final class StatisticsSettings {
    private static final StatisticsSettings instance = new StatisticsSettings();

    private StatisticsSettings() {
    }

    public static StatisticsSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return Utils.isKsnAgreed();
    }
}
