package app.core;

/**
 * Represents a boolean preference value
 */
final class BooleanPrefValue extends PrefValue<Boolean> {

    /**
     * Looks up this.name, not the argument, and passes defaultValue to the provider.
     */
    protected Boolean readBoolean(String name) {
        return provider.getBoolean(this.name, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    protected Boolean readValue(String name) {
        return readBoolean(name);
    }

    BooleanPrefValue(String name, Boolean defaultValue) {
        super(name, defaultValue);
    }
}
