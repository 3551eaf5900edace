package app.core;

/**
 * What the device's app index holds about one app: its entry, when there is one.
 */
public class ParcelableRecord2 {
    private final AccountInfo2 config;

    public ParcelableRecord2(AccountInfo2 config) {
        this.config = config;
    }

    public AccountInfo2 getConfig() {
        return config;
    }
}
