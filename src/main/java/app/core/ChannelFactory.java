package app.core;

/**
 * Creates stream channels whose connection events go to the given ServiceHost.
 */
public interface ChannelFactory {
    /**
     * Creates new channel.
     * @param name channel name
     * @param host callback receiver for the channel
     * @return new channel
     */
    StreamSource createChannel(String name, ServiceHost host);
}
