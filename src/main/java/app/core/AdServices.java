package app.core;

/**
 * The ad client's shared helpers.
 */
public final class AdServices {
    private static final AdErrorReporter errorReporter = new AdErrorReporter();
    private static final AdManagerFactory adManagerFactory = AdManagerFactory.getInstance();

    private AdServices() {
    }

    public static AdServiceFactory getInstance() {
        return AdServiceFactory.getInstance();
    }

    public static AdErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public static AdManagerFactory getAdManagerFactory() {
        return adManagerFactory;
    }

    /**
     * The version of this ad client, as the ad service gets it.
     */
    public static ClientConfig2 getVersionInfo() {
        return new ClientConfig2(DataBridgeImpl.SDK_VERSION, DataBridgeImpl.SDK_VERSION, true);
    }
}
