package app.core;

/**
 * Holds the two factories a session uses. UrlQueryHandler creates its loader task through primary.
 */
public class DefaultComponents {

    public final HandlerFactory primary;

    public final ProbeFactory secondary;

    public DefaultComponents(HandlerFactory primary, ProbeFactory secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Each call builds fresh factory instances, and none are shared.
     */
    public static DefaultComponents createDefault() {
        DefaultTaskFactory taskFactory = new DefaultTaskFactory();
        ProbeFactory probeFactory = new ProbeFactory();
        DefaultComponents components = new DefaultComponents(taskFactory, probeFactory);
        return components;
    }
}
