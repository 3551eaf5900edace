package app.core;

public final class ComponentFactory
{
    /**
     * Passes width, height and name to SizeSpec unchanged, in that order.
     */
    public static SizeSpec create(final int width, final int height, final String name) {
        return new SizeSpec(width, height, name);
    }
}
