package app.core;

import android.os.ParcelFileDescriptor;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a parcel's payload into the write end of its pipe: its length, then its bytes.
 */
class StreamWriteTask implements Runnable {
    final ParcelableStream owner;
    final ParcelFileDescriptor.AutoCloseOutputStream stream;
    final byte[] data;

    StreamWriteTask(ParcelableStream owner, ParcelFileDescriptor.AutoCloseOutputStream stream, byte[] data) {
        this.owner = owner;
        this.stream = stream;
        this.data = data;
    }

    @Override
    public void run() {
        DataOutputStream out = new DataOutputStream(stream);
        try {
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            AdLog.error("Writing a parcel payload failed", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
