package app.core;

/**
 * Starts an analytics measurement for one tracking id, with or without the device's advertising
 * id.
 */
public class UriRequestBuilder {
    private final HostContext hostContext;
    private String trackingId;
    private boolean fillDefaults;

    public UriRequestBuilder(HostContext hostContext) {
        Preconditions.checkNotNull(hostContext);
        this.hostContext = hostContext;
    }

    public void addUri(String trackingId) {
        Preconditions.checkNotEmpty(trackingId);
        this.trackingId = trackingId;
    }

    public void setFillDefaults(boolean fillDefaults) {
        this.fillDefaults = fillDefaults;
    }

    public HitBundle getEnvironment() {
        return new HitBundle(this.hostContext, this.trackingId, this.fillDefaults);
    }
}
