/*
 * Shares one background HandlerThread among users by reference count. acquire starts the thread on
 * first use and returns its looper. release decrements the count, and at zero posts a LooperWaiter
 * that parks the thread inside the shared lock until the next acquire wakes it. refCount and lock
 * are package-visible because LooperWaiter reads and waits on them.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class LooperHolder {
  private static final byte[] encodedData = {36, 98, 70, -68, 37, 2, 3, -9, 15, -32, 36, -1, 9, -11, -3, 3, 15, 35, -17, 19, 4, -9, 7, -5, -69, 86, -10, -1, -67, 78, 5, 2, 3, -9, 15, -80, 86, -10, 12, -11, -2, 5, -52, 37, 2, 3, -9, 15, -80, 86, -10, 12, -11, -2, 5, -66, 85, 3, -17, 19, 4, -13, 1, -52, 21, 
      16, 4, -6, -2, 7, -5, -69, 86, -10, -1, -67, 78, 5, 2, 3, -9, 15, -80, 86, -10, 12, -11, -2, 5, 39, 10, -19, 13, -1, -3, -66, 85, 3, -17, 21, -13, -41, -24, 84, -11, 9, -5, -2, 20, -12, -59, 3, -7, 69, 0, 13, 2, -5, 1, -66, 79, 4, 5, -11, -67, 86, -9, 6, -6, 16, -81, 86, -10, -5, 15, -76, 71, 21, -6, -9, 0, 19, -13, 1, -52, 39, 10, -19, 13, -1, -3, -66, 85, 
      3, -17, 21, -13, -41, -24, 79, -35, 27, 15, -8, 10, -5, 15, -28, 22, 12, -11, -2, 5, -66, 85, -9, 9, 8, -7, -6, -66, 67, 13, 8, -11, -2, 5, 23, -87, 68, 5, 2, 11, -76, 75, 7, -3, 13, -9, -6, 13, -1, 19, -19, 1, -52};
  
  private static int key = 67;
  
  private HandlerThread thread = null;
  
  private Handler handler = null;
  
  /**
   * Guarded by lock; counts the callers between acquire and release.
   */
  int refCount = 0;
  
  final Object lock = new Object();
  
  // Decodes an entry of the string table.
  private static String decodeString(int lengthKey, int valueKey, int offset) {
    int length = lengthKey + 14;
    int index = offset + 4;
    int value = valueKey + 73;
    byte[] table = encodedData;
    int pos = -1;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = index + last - 2;
      index++;
    } 
    while (true) {
      pos++;
      out[pos] = (byte)value;
      if (pos == last)
        return (new String(out, 0)).intern(); 
      value = value + table[index] - 2;
      index++;
    } 
  }
  
  public Looper acquire() {
    synchronized (this.lock) {
      // With no holders, either the thread is created and started here, or it already exists and
      // is parked by a LooperWaiter.
      if (this.refCount == 0) {
        if (this.thread == null) {
          AdLog.verbose(decodeString(encodedData[92], encodedData[90], encodedData[92]));
          this.thread = new HandlerThread(decodeString(encodedData[114], encodedData[6], encodedData[114]));
          this.thread.start();
          this.handler = new Handler(this.thread.getLooper());
          AdLog.verbose(decodeString(encodedData[177], encodedData[6], encodedData[89]));
        } else {
          // Wakes the waiter that keeps the idle thread parked.
          AdLog.verbose(decodeString(encodedData[38], encodedData[12], 60));
          // The waiter cannot recheck until this block exits, and by then refCount is 1, so its
          // loop ends.
          this.lock.notifyAll();
        } 
      } else {
        // While there are holders, the thread must already have been created.
        HandlerThread handlerThread = this.thread;
        byte b = encodedData[114];
        Preconditions.checkNotNull(handlerThread, decodeString(48, b, b | 0x8D));
      } 
      // For example, two acquire calls leave refCount at 2, and both must release before the
      // waiter is posted.
      this.refCount++;
      return this.thread.getLooper();
    } 
  }
  
  public void release() {
    synchronized (this.lock) {
      boolean held = this.refCount > 0;
      // Releasing more times than acquiring fails this argument check.
      Preconditions.checkArgument(held, decodeString(43, encodedData[114], encodedData[56]));
      this.refCount--;
      // Posted to the thread's own handler, so the waiter runs on and blocks that thread rather
      // than the caller.
      if (this.refCount == 0)
        this.handler.post(new LooperWaiter(this)); 
      return;
    } 
  }
}
