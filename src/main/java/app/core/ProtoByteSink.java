/*
 * Encodes long and string fields with `zzrx` into a fixed-size byte array. `getBytes` then returns
 * only the written prefix, and `reset` starts over with a fresh array.
 */
package app.core;

import com.google.android.gms.internal.zzrx;

import java.io.IOException;

class ProtoByteSink implements ByteSource {
    private byte[] buffer;
    private zzrx output;
    /**
     * Size of each buffer created by `reset`; writes beyond it throw `zzrx.zza`.
     */
    private final int capacity;

    public ProtoByteSink(int byteSize) {
        this.capacity = byteSize;
        reset();
    }

    @Override
    public byte[] getBytes() throws IOException {
        // The value is treated as unused space: negative throws, zero returns the buffer itself
        // with no copy, and positive copies the prefix, so capacity 64 with 24 remaining yields 40
        // bytes.
        int remaining = this.output.難經本義();
        if (remaining < 0) {
            throw new IOException();
        } else if (remaining == 0) {
            return this.buffer;
        } else {
            byte[] finalBytes = new byte[(this.buffer.length - remaining)];
            System.arraycopy(this.buffer, 0, finalBytes, 0, finalBytes.length);
            return finalBytes;
        }
    }

    @Override
    public void reset() {
        // A new array is allocated rather than cleared, so an array already returned by `getBytes`
        // is not overwritten.
        this.buffer = new byte[this.capacity];
        this.output = zzrx.難經本義(this.buffer);
    }

    @Override
    public void writeLong(int field, long data) throws zzrx.zza {
        this.output.難經本義(field, data);
    }

    @Override
    public void writeString(int field, String data) throws zzrx.zza {
        this.output.難經本義(field, data);
    }
}
