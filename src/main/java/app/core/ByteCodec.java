/*
 * Converts between text and bytes, with an implementation-defined flag in each direction.
 */
package app.core;

public interface ByteCodec {
    byte[] decode(String text, boolean flag);

    String encode(byte[] data, boolean flag);
}
