package app.core;

public final class ComponentFactory
{
    /**
     * Passes width, height and name to AdSize unchanged, in that order.
     */
    public static AdSize create(final int width, final int height, final String name) {
        return new AdSize(width, height, name);
    }
}
