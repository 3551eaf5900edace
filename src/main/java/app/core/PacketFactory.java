/*
 * Builds a SizedPacket whose header carries the sequence, session id and flag, with the value as
 * its only payload field.
 */
package app.core;

public final class PacketFactory
{
    public static Protocol2.SizedPacket create(int currentSequence, int value, int sessionId, boolean infectedFlag)
    {
        return new Protocol2.SizedPacket(currentSequence, value, sessionId, infectedFlag);
    }
}
