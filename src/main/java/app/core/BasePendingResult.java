/*
 * Holds the outcome of an asynchronous operation that is completed once, by setResult, by cancel,
 * or by forceFinish after a timeout or an interrupt. A one-count latch marks readiness, and a
 * shared lock guards the canceled, finished and terminated flags along with the stored result and
 * the pending callback. The result can be consumed only once, either by await or through a
 * callback that CallbackHandler runs on its looper. takeResult then marks the object finished, so
 * later consumers fail their state checks. Status watchers get the status synchronously on each
 * delivery and are then cleared.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.internal.zzq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BasePendingResult<R extends Result2> extends PendingResult<R> {
  private static final byte[] encodedData = {115, -75, -115, 114, -19, -14, -2, 9, -8, 84, -72, 7, -18,
      83, -65, -11, -6, 13, 4, -3, -21, 89, -66, -3, 0, -9, 78, -67, -12, 1, -5, -2, 8, 8, 1, -30, -13, 0, -1, -5, 84, -65, -22, 22, -8, -11, 84, -73, 3, 70, -84, 12, 3, -9, 70, -1, 9, -72, 7, -18, 83, -66, -3, 0, -9, 78, -67, 2, -11, 0, 7, 1, 54, -25, 13, -1, -10, 7, 69, -84, 5, 79, -82, 13, -7, 7, 4, -18, 14, 69, -22, 22, -8, -11, 84, -77, -8, 2, -1, 84, -78, -1, -5, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -79, 1, 78, -84, 12, 3, 69, -53, 12, 41, -84, 12, -10, 13, 4, -3, 68, -87, 15, 3, -9, 78, -84, 11, -4, 8, 69, -73, -10, 83, -71, -11, 13, 4, -19, 15, -13, 82, -84, 12, 7, -13, 78, -90, 21, -13, 3, 65, -19, -14, -2, 9, -8, 84, -73, -10, 83, -78, -1, -5, 84, -82, 13, 4, -3, -21, 75, -19, -14, -2, 9, -8, 1, 83, -72, 7, -21, 17, 69, -65, -11, -6, 13, 4, -3, -21, 89, -66, -3, 0, -9, 78, -83, 14, -15, -19, -14, -2, 9, -8, 84, -72, 7, -18, 83, -65, -11, -6, 13, 4, -3, -21, 89, -66, -3, 0, -9, 78, -67, -12, 1, -5, -2, 8, 8, 1, 54, -30, -13, 0, -1, -5, 84, -83, 14, -15, 84, -67, 2, -11, 0, 10, 1, -2, -8, -8, 83, -73, 3, 70, -84, 12, 3, -9, 70, -1, 9, -72, 7, -18, 83, -66, -3, 0, -9, 78, -67, 2, -11, 0, 7, 1, 54, -31, -18, 14, 21, -21, -9, 10, -5, -5, 7, 21, -19, -14, -2, 9, -8};
  private static int key = 173;
  private boolean canceled;
  private volatile ResultDispatcher<R> resultListener;
  private ResultCallback2<? super R> pendingCallback;
  protected final CallbackHandler<R> handler;
  /**
   * Status listeners run synchronously inside deliverResult, while the lock is held, and are
   * cleared after one notification.
   */
  private final ArrayList<PendingResult.ResultCallback> watchers;
  private final Object lock;
  /**
   * Set only by takeResult; after that, await, setResult and setResultCallback all fail their
   * not-finished checks.
   */
  private volatile boolean finished;
  /**
   * Set by forceFinish so that a later setResult releases its result instead of failing the
   * already-ready check.
   */
  private boolean terminated;
  /**
   * Counted down on the first delivery, and a count of zero is what isReady reports. Later
   * countDown calls, such as a cancel after readiness, change nothing.
   */
  private final CountDownLatch latch;
  private volatile R result;
  private zzq apiClient;
  private Integer sessionId;

  /**
   * Runs callbacks on the given looper. Message 1 carries a callback and result pair, and message
   * 2 carries a BasePendingResult to force to a timeout. Any other message is logged as an error
   * together with a stack trace.
   */
  public static class CallbackHandler<R extends Result2> extends Handler {
    private static final byte[] encodedBytes = {118, 22, 95, -35, 32, 19, -13, -20, 22, 10, -9, 6, 6, -6, -20, 20, 15, 3, -8, 9, 44, 0, -70, 78, -83, 76, 4, 2, 9, -86, 73, 8, 9, -86, 85, -4, -78, 73, -6, 14, -9, 9, -6, -68, 78, -7, 15, 1, -17, 7, -1, -42, -25};
    private static int key = 101;

    public CallbackHandler() {
      this(Looper.getMainLooper());
    }

    public CallbackHandler(Looper looper) {
      super(looper);
    }

    // Decodes an entry of this handler's string table.
    private static String decodeString(int lengthKey, int valueKey, int offset) {
      int value = 68 - valueKey * 2;
      int index = offset + 4;
      int length = 34 - lengthKey * 17;
      int pos = 0;
      byte[] table = encodedBytes;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null)
        value = last + value - 1;
      while (true) {
        index++;
        out[pos] = (byte) value;
        if (pos == last)
          return new String(out, 0);
        pos++;
        value = value + table[index] - 1;
      }
    }

    /**
     * If the callback throws, the result is released before the exception propagates, so a
     * Releasable result is not left held.
     */
    protected void dispatchResult(ResultCallback2<? super R> callback, R result) {
      try {
        callback.onResult(result);
        return;
      } catch (RuntimeException runtimeException) {
        BasePendingResult.releaseQuietly(result);
        throw runtimeException;
      }
    }

    public void cancelPendingMessages() {
      // Drops only queued timeout messages (what 2); result messages already in the queue still
      // run.
      removeMessages(2);
    }

    @Override
    public void handleMessage(Message message) {
      String tag;
      String text;
      switch (message.what) {
        default:
          byte tagKey = encodedBytes[47];
          tag = decodeString(tagKey, tagKey, encodedBytes[50]).intern();
          byte textKey = encodedBytes[21];
          text = decodeString(textKey, textKey, encodedBytes[16]).intern();
          Log.wtf(tag, (new StringBuilder()).append(text).append(message.what).toString(), new Exception());
          return;
        case 2:
          ((BasePendingResult) message.obj).forceFinish(Controller2.TIMEOUT);
          return;
        case 1:
          break;
      } 
      // Message 1 holds the callback in first and the result in second, as packed by sendResult.
      Pair pair = (Pair)message.obj;
      dispatchResult((ResultCallback2<? super R>)pair.first, (R)pair.second);
    }

    /**
     * The callback is not called here: it is posted and runs later on this handler's looper
     * thread, not inside the caller.
     */
    public void sendResult(ResultCallback2<? super R> callback, R result) {
      sendMessage(obtainMessage(1, new Pair(callback, result)));
    }
  }

  /**
   * The latch starts at one, so a single delivery makes the result ready. Callbacks are posted to
   * a handler on the given looper.
   */
  @Deprecated
  protected BasePendingResult(Looper looper) {
    this.lock = new Object();
    this.latch = new CountDownLatch(1);
    this.watchers = new ArrayList<PendingResult.ResultCallback>();
    this.handler = new CallbackHandler<R>(looper);
  }

  // Decodes an entry of the string table.
  private static String decodeString(int valueKey, int lengthKey, int offset) {
    byte[] table = encodedData;
    int value = 97 - valueKey;
    int pos = 0;
    int index = 286 - offset;
    int length = lengthKey + 17;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null)
      value = last + -value;
    while (true) {
      out[pos] = (byte) value;
      index++;
      if (pos == last)
        return new String(out, 0).intern();
      pos++;
      value += -table[index];
    }
  }

  /**
   * Called with the lock held, from setResult and from cancel.
   */
  private void deliverResult(R newResult) {
    this.result = newResult;
    this.apiClient = null;
    this.latch.countDown();
    // The status is read before takeResult below clears this.result, so watchers still get it
    // after the callback has taken the result.
    Controller2 status = this.result.getDelegate();
    if (this.pendingCallback != null) {
      // A callback is about to receive the result, so queued timeout messages are dropped first.
      this.handler.cancelPendingMessages();
      if (!this.canceled)
        this.handler.sendResult(this.pendingCallback, takeResult()); 
    } 
    Iterator<PendingResult.ResultCallback> iterator = this.watchers.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        this.watchers.clear();
        return;
      } 
      iterator.next().onResult(status);
    } 
  }

  /**
   * Only Releasable results are released; anything else, null included, is ignored. A
   * RuntimeException from release is logged as a warning rather than thrown.
   */
  public static void releaseQuietly(Result2 result) {
    if (result instanceof Releasable)
      try {
        ((Releasable)result).release();
        return;
      } catch (RuntimeException runtimeException) {
        String tag = decodeString(-encodedData[287], encodedData[24], encodedData[24]);
        byte valueKey = encodedData[51];
        byte lengthKey = encodedData[29];
        Log.w(tag, (new StringBuilder()).append(decodeString(valueKey, lengthKey, 214)).append(result).toString(), runtimeException);
      }  
  }

  /**
   * Hands the result out exactly once. It must be ready and not yet finished, and it clears the
   * stored result and pending callback so the object no longer holds them. onResultSet runs after
   * the lock is released.
   */
  private R takeResult() {
    Result2 taken;
    synchronized (this.lock) {
      boolean notFinished = !this.finished;
      byte b = encodedData[132];
      Preconditions.checkState(notFinished, decodeString(b, b + 1, encodedData[26]));
      boolean ready = isReady();
      byte b1 = encodedData[132];
      Preconditions.checkState(ready, decodeString(b1, encodedData[48], 125));
      taken = this.result;
      this.result = null;
      this.pendingCallback = null;
      this.finished = true;
    } 
    onResultSet();
    return (R)taken;
  }

  public final void forceFinish(Controller2 status) {
    synchronized (this.lock) {
      // Once the result is ready, a timeout or cancel status is ignored and the delivered result
      // stands.
      if (!isReady()) {
        setResult(createResult(status));
        // Set after setResult, because setting it first would make setResult release the status
        // result and return without delivering it.
        this.terminated = true;
      } 
      return;
    } 
  }

  public boolean isCanceled() {
    synchronized (this.lock) {
      return this.canceled;
    } 
  }

  public final boolean isReady() {
    return (this.latch.getCount() == 0L);
  }

  protected abstract R createResult(Controller2 status);

  protected void onResultSet() {}

  /**
   * Has no effect once canceled or finished. Otherwise a RemoteException from the client call is
   * swallowed and the held result is released. A FAILED result is then delivered with the callback
   * already cleared, so only watchers hear of it. A ready but untaken result is replaced this way
   * too.
   */
  public void cancel() {
    synchronized (this.lock) {
      if (!this.canceled && !this.finished) {
        if (this.apiClient != null)
          try {
            this.apiClient.難經本義();
          } catch (RemoteException remoteException) {} 
        releaseQuietly(this.result);
        this.canceled = true;
        this.pendingCallback = null;
        deliverResult(createResult(Controller2.FAILED));
      } 
      return;
    } 
  }

  @Override
  public Integer getStatusCode() {
    return this.sessionId;
  }

  /**
   * Blocks until the result is ready, up to the timeout. A positive timeout on the main looper
   * fails the first check, while zero or less is allowed there. For example, await(0, SECONDS) on
   * an unready result returns at once with the TIMEOUT result from createResult.
   */
  @Override
  public final R await(long timeout, TimeUnit unit) {
    byte b;
    boolean notBlockingMainThread = true;
    if (timeout > 0L && Looper.myLooper() == Looper.getMainLooper())
      notBlockingMainThread = false; 
    b = encodedData[24];
    Preconditions.checkState(notBlockingMainThread, decodeString(b, b | 0x38, 197));
    boolean notFinished = !this.finished;
    byte b1 = encodedData[132];
    Preconditions.checkState(notFinished, decodeString(b1, b1 + 1, encodedData[26]));
    Preconditions.checkState(this.resultListener == null, decodeString(-encodedData[35], encodedData[43], 252));
    try {
      // On expiry a TIMEOUT result is made, and on interrupt a CANCELED one.
      if (!this.latch.await(timeout, unit))
        forceFinish(Controller2.TIMEOUT); 
    } catch (InterruptedException interruptedException) {
      forceFinish(Controller2.CANCELED);
    } 
    // After either path the latch is at zero, from forceFinish or from a delivery that arrived
    // first.
    boolean ready = isReady();
    int n = encodedData[132];
    Preconditions.checkState(ready, decodeString(n, encodedData[48], 125));
    return takeResult();
  }

  /**
   * A second call fails the not-ready check. After cancel or forceFinish, the new result is
   * released and dropped instead.
   */
  public final void setResult(R newResult) {
    synchronized (this.lock) {
      if (this.terminated || this.canceled) {
        releaseQuietly(newResult);
        return;
      } 
      boolean ready = isReady();
      byte b1 = encodedData[132];
      Preconditions.checkState(ready ^ true, decodeString(b1, encodedData[51], 106));
      boolean notFinished = !this.finished;
      byte b2 = encodedData[132];
      Preconditions.checkState(notFinished, decodeString(b2, b2, 283));
      deliverResult(newResult);
      return;
    } 
  }

  @Override
  public final void setResultCallback(ResultCallback2<? super R> callback) {
    boolean notFinished = !this.finished;
    byte b = encodedData[132];
    Preconditions.checkState(notFinished, decodeString(b, b + 1, encodedData[26]));
    synchronized (this.lock) {
      boolean noListener = this.resultListener == null;
      int i = -encodedData[35];
      Preconditions.checkState(noListener, decodeString(i, i, 46));
      // On a canceled result the callback is dropped without ever being called.
      if (isCanceled())
        return; 
      // A ready result is taken and posted now. Otherwise the callback is stored, replacing any
      // earlier one, and deliverResult posts it later.
      if (isReady()) {
        this.handler.sendResult(callback, takeResult());
      } else {
        this.pendingCallback = callback;
      } 
      return;
    } 
  }
}
