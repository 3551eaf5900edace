/*
 * Stand-in for the Play-services internal writer of protocol-buffer fields into a fixed byte array
 * (the tree does not hold it). Written from its callers: fields are written as the protocol-buffer
 * wire format has them (a varint tag, then a varint or a length-prefixed UTF-8 string).
 */
package com.google.android.gms.internal;

import java.io.IOException;
import java.nio.charset.Charset;

public final class zzrx {
    private final byte[] buffer;
    private int position;

    private zzrx(byte[] buffer) {
        this.buffer = buffer;
    }

    /** A writer that fills the given array from its start. */
    public static zzrx 難經本義(byte[] buffer) {
        return new zzrx(buffer);
    }

    /** The bytes still free in the array. */
    public int 難經本義() {
        return buffer.length - position;
    }

    /** Writes a 64-bit integer field. */
    public void 難經本義(int field, long value) throws zza {
        writeVarint((field << 3) & 0xffffffffL);
        writeVarint(value);
    }

    /** Writes a string field. */
    public void 難經本義(int field, String value) throws zza {
        byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
        writeVarint(((field << 3) | 2) & 0xffffffffL);
        writeVarint(bytes.length);
        if (難經本義() < bytes.length) {
            throw new zza(position, buffer.length);
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeVarint(long value) throws zza {
        while (true) {
            if (position == buffer.length) {
                throw new zza(position, buffer.length);
            }
            if ((value & ~0x7fL) == 0) {
                buffer[position++] = (byte) value;
                return;
            }
            buffer[position++] = (byte) ((value & 0x7f) | 0x80);
            value >>>= 7;
        }
    }

    /** The array is full. */
    public static class zza extends IOException {
        zza(int position, int limit) {
            super("Out of space: position " + position + ", limit " + limit);
        }
    }
}
