/*
 * Carries a ContentParcelable across a Parcel as a pipe file descriptor. On the sending side,
 * writeToParcel marshals the wrapped object, starts a thread that writes the bytes into a new
 * pipe, and passes the read end on through StreamParcelCreator. On the receiving side, an instance
 * built from a version and descriptor stays pending until unwrap reads a length-prefixed payload,
 * rebuilds the object with the given creator and caches it.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ParcelableStream implements ContentParcelable {
  private static final byte[] encodedBytes = {103, 117, 11, -56, 44, 6, -9, -8, -68, 78, 1, 5,
      -84, 82, -13, -4, 3, -68, 70, 12, -3, -2, -77, 80, -15, 17, -15, 2, 7, -76, 70, 3, 3, -7, -69, 68, 1, 14,
      -16, 15, -9, 7, 4, -5, 3, 35, 3, -7, -69, 68, 1, 14, -16, 15, -9, 7, 4, -5, 3, -82, 73, 10, -83, 69, 8, 3,
      4, 5, -77, -12, 82, -13, 15, 1, -3, -4, -5, 5, -7, -71, 78, 7, -9, 0, -62, 45, 0, -3, 3, -82, 84, -2, -17,
      13, 5, -3, -1, 3, 2, -11, 5, -7, -71, 84, -12, -3, -69, 65, 3, -68, 82, -13, 14, -3, -1, -1, 5, -14};
  private static int tableOffset = 142;
  public static final Parcelable.Creator<ParcelableStream> CREATOR = new StreamParcelCreator();

  final int version;
  ParcelFileDescriptor descriptor;
  private Parcelable wrapped;
  /**
   * True while the object still has to be read from descriptor; unwrap clears it, so later calls
   * return the cached object without reading.
   */
  private boolean pending;

  ParcelableStream(int version, ParcelFileDescriptor descriptor) {
    this.version = version;
    this.descriptor = descriptor;
    wrapped = null;
    pending = true;
  }

  public ParcelableStream(ContentParcelable wrapped) {
    version = 1;
    descriptor = null;
    this.wrapped = wrapped;
    pending = false;
  }

  // Decodes an obfuscated string from the table.
  private static String decode(int first, int length, int start) {
    byte[] table = encodedBytes;
    int value = 70 - start;
    int index = 85 - first;
    int size = length + 34;
    int pos = 0;
    byte[] out = new byte[size];
    int last = size - 1;
    if (table == null) {
      value = last + value;
      index++;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      pos++;
      value += table[index];
      index++;
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    if (descriptor == null) {
      byte[] bytes;

      // The marshalling runs only while descriptor is null, so an object is piped once and
      // repeated writes reuse the same descriptor.
      Parcel parcel = Parcel.obtain();
      try {
        wrapped.writeToParcel(parcel, 0);
        bytes = parcel.marshall();
      } finally {
        parcel.recycle();
      }

      descriptor = writeToPipe(bytes);
    }

    StreamParcelCreator.writeToParcel(this, out, flags);
  }

  /**
   * Writes data to a pipe on a separate thread.
   * @param dataToWrite Data to write to the pipe.
   * @return FileDescriptor to the read end of the pipe, or null if the pipe could not be created.
   */
  protected <T> ParcelFileDescriptor writeToPipe(byte[] dataToWrite) {
    ParcelFileDescriptor.AutoCloseOutputStream stream = null;
    try {
      ParcelFileDescriptor[] fds = ParcelFileDescriptor.createPipe();
      stream = new ParcelFileDescriptor.AutoCloseOutputStream(fds[1]);
      // Writing happens on its own thread because a pipe write blocks once the pipe buffer is
      // full, until the reader drains it; the read end is returned at once.
      new Thread(new StreamWriteTask(this, stream, dataToWrite)).start();
      return fds[0];
    } catch (IOException e) {
      byte b = encodedBytes[83];
      AdLog.error(decode(b, b, encodedBytes[10]).intern(), e);
      AdLogger.getLoaderFactory().reportError(e, true);
      IoUtils.closeQuietly(stream);
      return null;
    }
  }

  public <T extends ContentParcelable> T unwrap(Parcelable.Creator<T> creator) {
    if (pending) {
      if (descriptor == null) {
        AdLog.error(decode(40, encodedBytes[28], encodedBytes[83]).intern());
        return null;
      }

      DataInputStream stream = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(descriptor));
      byte[] buffer;
      try {
        // The stream must start with a big-endian int giving the payload size, as
        // DataInputStream.readInt reads it.
        buffer = readPayload(stream, stream.readInt());
      } catch (IOException e) {
        throw new IllegalStateException(decode(encodedBytes[13] - 1, encodedBytes[64],
            encodedBytes[16]).intern(), e);
      } finally {
        IoUtils.closeQuietly((Closeable) stream);
      }

      Parcel parcel = Parcel.obtain();
      try {
        // unmarshall leaves the data position at the end, so it is reset to zero before the
        // creator reads.
        parcel.unmarshall(buffer, 0, buffer.length);
        parcel.setDataPosition(0);
        wrapped = creator.createFromParcel(parcel);
      } finally {
        parcel.recycle();
      }

      pending = false;
    }
    return (T) wrapped;
  }

  private static byte[] readPayload(DataInputStream in, int length) throws IOException {
    if (length < 0) {
      throw new IOException("Negative payload length: " + length);
    }
    // Reads at most 8192 bytes per call and starts the buffer at min(length, 8192), so a large
    // declared length is not allocated in full up front; 20000 bytes need at least three reads.
    byte[] chunk = new byte[8192];
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
    int remaining = length;
    while (remaining > 0) {
      int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
      // A stream that ends before length bytes arrive fails with EOFException instead of returning
      // a short payload.
      if (read < 0) {
        throw new EOFException();
      }
      out.write(chunk, 0, read);
      remaining -= read;
    }
    return out.toByteArray();
  }
}
