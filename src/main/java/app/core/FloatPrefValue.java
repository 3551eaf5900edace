package app.core;

/**
 * Represents a float preference value
 */
final class FloatPrefValue extends PrefValue<Float> {

    FloatPrefValue(String name, Float defaultValue) {
        super(name, defaultValue);
    }

    /**
     * Uses the stored key this.name; the name argument is ignored.
     */
    protected Float readFloat(String name) {
        return provider.getFloat(this.name, defaultValue);
    }

    /** {@inheritDoc} */
    @Override
    protected Float readValue(String name) {
        return readFloat(name);
    }
}
