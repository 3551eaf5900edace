package app.core;

/**
 * Represents a long preference value
 */
final class LongPrefValue extends PrefValue<Long> {

    LongPrefValue(String name, Long defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Uses the stored key this.name; the name argument is ignored.
     */
    protected Long readLong(String name) {
        return provider.getLong(this.name, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    protected Long readValue(String name) {
        return readLong(name);
    }
}
