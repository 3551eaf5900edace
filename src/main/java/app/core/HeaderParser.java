/*
 * Reads a message header from a buffer positioned at its start, in whatever byte order the buffer
 * already has. The type int is always consumed. Only the request type goes on to fill the other
 * five fields and returns 24; any other type returns 0.
 */
package app.core;

import java.nio.ByteBuffer;

public final class HeaderParser
{
    public static int parseHeader(Protocol2.MessageHeader header, ByteBuffer bytesHeader)
    {
        int headerSize = 0;
        header.type = bytesHeader.getInt();
        if (header.type == Protocol2.MessageHeader.MESSAGE_TYPE_REQUEST)
        {
            header.id = bytesHeader.getInt();
            header.param = bytesHeader.getInt();
            int flagvalue = bytesHeader.getInt();
            // Any nonzero int counts as true, mirroring the 0 or 1 that MessageHeader writes.
            header.flag = flagvalue == 0 ? false : true;
            header.sequence = bytesHeader.getInt();
            header.length = bytesHeader.getInt();
            headerSize = Protocol2.MessageHeader.PacketHeaderSize;
        }
        return headerSize;
    }
}
