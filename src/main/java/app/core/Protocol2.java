/*
 * Defines the wire header and the one concrete packet type. A MessageHeader is six little-endian
 * 32-bit ints, 24 bytes in all, matching what HeaderParser reads back: type, id, param, flag as 0
 * or 1, sequence and payload length. PacketBase fills a request-type header from its constructor
 * arguments. SizedPacket uses id 2 and flattens the header and a single int value into a
 * seven-element array.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class Protocol2
{
    static abstract class PacketBase
    {
        protected MessageHeader header;
        public PacketBase(int currentSequence, int command, int sessionId, boolean infectedFlag)
        {
            // The session id argument lands in the header's param field.
            this.header = new MessageHeader(currentSequence, command, sessionId, infectedFlag);
        }
    }

    public static final class SizedPacket extends PacketBase
    {
        private int value;

        public SizedPacket(int currentSequence, int value, int sessionId, boolean infectedFlag)
        {
            super(currentSequence, SIZED_PACKET, sessionId, infectedFlag);
            this.value = value;
        }

        public Object[] toArray()
        {
            // Length 4 is the size of the single int payload and is written again on every call.
            this.header.setLength(4);
            ArrayList<Object> list = this.header.toList();
            list.add(this.value);
            return list.toArray();
        }
    }

    public static final class MessageHeader
    {
        public static final int MESSAGE_TYPE_REQUEST = 1;
        public static final int PacketHeaderSize = 24;

        public int type;
        public int id;
        public int param;
        public boolean flag;
        public int sequence;
        public int length;

        /**
         * Leaves every field zero for HeaderParser to fill.
         */
        public MessageHeader(){}

        public MessageHeader(int currentSequence, int command, int commandParam, boolean infectedFlag)
        {
            this.type = MESSAGE_TYPE_REQUEST;
            this.sequence = currentSequence;
            this.id = command;
            this.param = commandParam;
            this.flag = infectedFlag;
        }

        public byte[] toBytes()
        {
            // The buffer is sized exactly, so the six putInt calls fill it completely and the
            // backing array is the finished header.
            ByteBuffer headerBytes = ByteBuffer.wrap(new byte[PacketHeaderSize]);
            headerBytes.order(ByteOrder.LITTLE_ENDIAN);
            headerBytes.putInt(type);
            headerBytes.putInt(id);
            headerBytes.putInt(param);
            headerBytes.putInt(flag ? 1 : 0);
            headerBytes.putInt(sequence);
            headerBytes.putInt(length);
            byte[] array = headerBytes.array();
            return array;
        }

        public ArrayList<Object> toList()
        {
            ArrayList<Object> list = new ArrayList<>(6);
            list.add(type);
            list.add(id);
            list.add(param);
            // The flag is stored as an int here too, matching toBytes.
            list.add(flag ? 1 : 0);
            list.add(sequence);
            list.add(length);
            return list;
        }

        public void setLength(int length)
        {
            this.length = length;
        }
    }

    public static final int SIZED_PACKET                 = 2;
}
