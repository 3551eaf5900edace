package app.core;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SyncFileOutputStream extends FileOutputStream {


  /**
   * File output stream that syncs its file descriptor on flush and close.
   */
  public SyncFileOutputStream(File file) throws FileNotFoundException {
    super(file);
  }

  @Override public void close() throws IOException {
    FileDescriptor fileDescriptor = getFD();
    // The descriptor is invalid after a first close, so closing again skips the sync instead of
    // failing.
    if (fileDescriptor.valid()) {
      fileDescriptor.sync();
    }
    super.close();
  }

  @Override public void flush() throws IOException {
    // FileOutputStream has no buffer and super.flush writes nothing; the sync is what pushes data
    // to storage.
    super.flush();
    getFD().sync();
  }
}
