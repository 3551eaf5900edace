package app.core;

/**
 * Whether this process is the Play-services package itself, where the availability check and the
 * guarded settings read run differently. The app never is.
 */
public final class FeatureFlags2 {
    /** Settings values read through a provider are taken only inside the Play-services package. */
    public static final boolean enabled = false;
    /** Inside the Play-services package the availability check is not needed. */
    public static final boolean stubEnabled = enabled;

    private FeatureFlags2() {
    }
}
