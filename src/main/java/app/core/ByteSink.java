/*
 * Interface for writing long and string values, each keyed by an int, into a byte buffer that
 * getData reads and reset clears.
 */
package app.core;

import com.google.android.gms.internal.zzrx;

import java.io.IOException;

public interface ByteSink
{

    public abstract byte[] getData()
        throws IOException;

    public abstract void reset();

    public abstract void writeLong(int i, long l)
        throws zzrx.zza;

    public abstract void writeString(int i, String s)
        throws zzrx.zza;
}
