package app.core;

/**
 * Represents an integer preference value
 */
final class IntPrefValue extends PrefValue<Integer> {

    IntPrefValue(String name, Integer defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Uses the stored key this.name; the name argument is ignored.
     */
    protected Integer readInt(String name) {
        return provider.getInt(this.name, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    protected Integer readValue(String name) {
        return readInt(name);
    }
}
