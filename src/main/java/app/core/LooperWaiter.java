/*
 * Runs on the shared handler thread after the last release and keeps that thread waiting on
 * LooperHolder's lock while refCount is zero, so messages queued to it in the meantime wait too.
 * wait() gives up the lock, which lets acquire enter, raise the count and call notifyAll.
 */
package app.core;

class LooperWaiter implements Runnable {
  private static final byte[] encodedData = {55, 29, 116, 114, -33, 3, 4, 12, -8, 11, -4, -4, 8, 72, -83, 13, 4, 70, -75, -2, 1, 0, 12, -12, 83, -83, 13, -9, 14, 5, -2, -34, 1, 0, 12, -12, 83, -83, 13, -9, 14, 5, -2, 69, -72, -4, -5, 16, -12, 1, -2, 6, -3, 16, 2, 55, -34, 1, 0, 12, -12, 83, -83, 13, -9, 14, 5, -2, 69, -81, 14, -13, -1, 9, 9, 2};
  
  private static int key = 82;
  
  final LooperHolder looperHolder;
  
  LooperWaiter(LooperHolder holder) {
    this.looperHolder = holder;
  }
  
  // Decodes an entry of the string table.
  private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
    int pos = -1;
    int index = 55 - offsetKey;
    int value = valueKey * 7 + 76;
    byte[] table = encodedData;
    int length = lengthKey + 21;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null)
      value = last + -index + 1; 
    while (true) {
      pos++;
      index++;
      out[pos] = (byte)value;
      if (pos == last)
        return new String(out, 0); 
      value = value + -table[index] + 1;
    } 
  }
  
  @Override
  public void run() {
    // wait and notifyAll require this monitor to be held.
    synchronized (this.looperHolder.lock) {
      AdLog.verbose(decodeString(52, encodedData[12] - 1, encodedData[20]).intern());
      // Parks the handler thread until the looper is acquired again.
      while (this.looperHolder.refCount == 0) {
        // Each wakeup and each interrupt is logged, and the count is checked again; an interrupt
        // does not end the wait.
        try {
          this.looperHolder.lock.wait();
          byte b = encodedData[21];
          String message = decodeString(b, b, b).intern();
          AdLog.verbose(message);
        } catch (InterruptedException interruptedException) {
          String message = decodeString(25, encodedData[29], encodedData[21]).intern();
          AdLog.verbose(message);
        } 
      } 
      return;
    } 
  }
}
