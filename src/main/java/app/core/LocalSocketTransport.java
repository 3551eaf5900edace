/*
 * Carries length-prefixed packets over an Android local socket in the filesystem namespace.
 * connect must succeed before send or receive. receive reads exactly 24 header bytes and parses
 * them little-endian through HeaderParser to learn the payload length. It then reads that many
 * bytes in chunks and returns header and payload as one array. I/O failures in either direction
 * call onDisconnected on the ServiceHost: send swallows the exception, while receive rethrows it.
 * disconnect closes the socket and nulls both references, so the object cannot be reused
 * afterwards.
 */
package app.core;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LocalSocketTransport implements StreamSource
{
    /**
     * Caps the payload buffer size, so a 20000-byte payload is read in pieces of 8192, 8192 and
     * 3616.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    private LocalSocket socket;
    private ServiceHost listener;

    public LocalSocketTransport(ServiceHost listener)
    {
        // The socket starts unconnected; the address is supplied only by connect.
        this.socket = new LocalSocket();
        this.listener = listener;
    }


    @Override
    public void disconnect() throws IOException
    {
        socket.shutdownInput();
        socket.shutdownOutput();
        socket.close();
        socket = null;
        listener = null;
    }


    public void connect(String path)
            throws IOException
    {
        try
        {
            this.socket.connect(new LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM));
        }
        catch (IOException e)
        {
            // Releases the socket on a failed connect before handing the original exception to the
            // caller.
            this.socket.close();
            throw e;
        }
    }


    @Override
    public void send(byte[] toSend)
    {
        try
        {
            OutputStream os = socket.getOutputStream();
            os.write(toSend);
            os.flush();
        }
        catch (IOException e)
        {
            if (listener != null)
            {
                listener.onDisconnected(this);
            }
            e.printStackTrace();
        }
    }


    @Override
    public byte[] receive() throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            InputStream is = socket.getInputStream();
            byte header[] = new byte[Protocol2.MessageHeader.PacketHeaderSize];
            int bytesRead = 0;
            int n;
            // Loops because one read may return fewer bytes than requested; end of stream stops it
            // early.
            while (bytesRead < header.length
                    && (n = is.read(header, bytesRead, header.length - bytesRead)) != -1)
            {
                bytesRead += n;
            }
            // A stream that ends before 24 header bytes arrive returns an empty array, not an
            // exception.
            if (bytesRead != Protocol2.MessageHeader.PacketHeaderSize)
            {
                return bos.toByteArray();
            }
            ByteBuffer byteHeader = ByteBuffer.wrap(header);
            byteHeader.order(ByteOrder.LITTLE_ENDIAN); /*if we do not set it byte buffer's default is big endian*/
            Protocol2.MessageHeader headerStruct = new Protocol2.MessageHeader();
            HeaderParser.parseHeader(headerStruct, byteHeader);
            // A negative length would reach the array allocation through Math.min, so it is
            // rejected here. The catch below then also signals disconnection.
            if (headerStruct.length < 0)
            {
                throw new IOException("Invalid packet length: " + headerStruct.length);
            }

            // The header bytes are kept, so callers receive the whole packet and not just the
            // payload.
            bos.write(header, 0, bytesRead);

            byte[] buffer = new byte[Math.min(headerStruct.length, READ_CHUNK_SIZE)];
            int totalRead = 0;
            do
            {
                // Never asks for more than the bytes still owed, so no bytes of a following packet
                // are consumed.
                bytesRead = is.read(buffer, 0, Math.min(buffer.length, headerStruct.length - totalRead));
                if (bytesRead == -1)
                {
                    // End of stream mid-payload returns the bytes gathered so far, without any
                    // error.
                    break;
                }
                totalRead += bytesRead;
                bos.write(buffer, 0, bytesRead);
            }
            while (totalRead < headerStruct.length);
        }
        catch (IOException e)
        {
            if (listener != null)
            {
                listener.onDisconnected(this);
            }
            // Rethrown after notifying, so the caller still sees the failure.
            throw e;
        }
        return bos.toByteArray();
    }
}
