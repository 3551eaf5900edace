package app.core;

/**
 * Represents a string preference value
 */
final class StringPrefValue extends PrefValue<String> {

    StringPrefValue(String name, String defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Looks up this.name, not the argument, and passes defaultValue to the provider.
     */
    protected String readString(String name) {
        return provider.getString(this.name, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    protected String readValue(String name) {
        return readString(name);
    }
}
