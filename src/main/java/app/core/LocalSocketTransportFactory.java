/*
 * Creates a LocalSocketTransport and connects it to the given filesystem socket path. It returns
 * null instead of throwing when connecting fails, so callers must check the result.
 */
package app.core;

import java.io.IOException;

public class LocalSocketTransportFactory implements ChannelFactory
{
    public LocalSocketTransportFactory(){}

    @Override
    public StreamSource createChannel(String address, ServiceHost listener)
    {
        StreamSource result = new LocalSocketTransport(listener);
        try
        {
            ((LocalSocketTransport)result).connect(address);
        }
        catch (IOException e)
        {
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
