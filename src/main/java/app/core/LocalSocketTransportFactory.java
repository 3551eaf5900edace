package app.core;

import java.io.IOException;

public class LocalSocketTransportFactory implements TransportFactory
{
    public LocalSocketTransportFactory(){}

    @Override
    public ChannelInterface createTransport(String address, ConnectionStateListener listener)
    {
        // This returns a connected transport, or null when connect fails. The failure is only
        // printed.
        ChannelInterface result = new LocalSocketTransport(listener);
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
