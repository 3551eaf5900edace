package app.core;

import java.net.InetSocketAddress;

/**
 * Where the local proxy sends what it does not answer itself.
 */
interface ProxyEndpoint extends RequestHandler {
    /**
     * @return the proxy that was set before the local one, or null to reach each server directly
     */
    InetSocketAddress getAddress();
}
