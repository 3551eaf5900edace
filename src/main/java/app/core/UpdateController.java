/*
 * Runs an update of all bases through Updater on a background AsyncTask and reports it to remote
 * callbacks. startUpdate records the server URL, posts a status line and starts UpdateTask, which
 * passes this object to the updater as its event listener. Each onUpdateEvent posts a status line,
 * may replace serverUrl, and maps event and error codes into the state and statusMessage fields.
 * When the task ends, reportStatus sends the state and message as one progress event. cancelUpdate
 * only raises a flag that onUpdateEvent returns.
 */
package app.core;

import android.os.AsyncTask;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorrarex.kashell.remote.IUpdateRemoteServiceCallback;
import com.norsavia.updater.UpdateEventListener;
import com.norsavia.updater.Updater;
import com.evvania.kmsshared.Utils;

import java.net.URL;

public class UpdateController
  implements UpdateEventListener
{
  /**
   * Byte table read by decodeString.
   */
  private static final byte[] encodedStrings = { 118, 22, 95, -35, -33, 5, -1, 0, 7, -5, 7, 71, -85, 5, 12, 3, -19, 15, 55, 0, 0, 12, -27, 12, 3, -19, 15, 69, -85, 3, 6, 47, -33, 19, -17, -2, 11, -5, 7, 71, -85, 5, 12, 3, -19, 15, 69, -70, -12, 3, 2, 77, -1, -1, 5, -20, 9, -8, 84, -83, 4, -6, 3, 15, -2, 1, 25, -27, 12, 3, -19, 15, 32, -49, 17, -9, -6, 76, -33, 2, 17, -13, 7, 2, 69, -82, 13, -14, -2, 9, -8, 58, 26, -69, -17, 17, -9, -6, 55, 12, -82, 13, -14, -2, 9, -8, 55, -75, -27, 12, 3, -19, 15, 69, -70, -12, 3, 2, 77, -31, -18, 14, -14, 83, -67, -12, -3, 0, -3, 5, -4, 15, 1 };
  private static int errorOffset = 14;
  UpdateTask updateTask = null;
  /**
   * Volatile, so the value written by cancelUpdate is seen by the thread that runs onUpdateEvent
   * and returns it.
   */
  private volatile boolean cancelled = false;
  /**
   * Empty means no server is known, and getServerUrl then substitutes a decoded default.
   */
  private String serverUrl = "";
  /**
   * Starts at 2, the same code used for errors below, so a run that sends no state event reports
   * 2.
   */
  private int state = 2;
  private String statusMessage = "";
  private Updater updater = null;
  final RemoteCallbackList<IUpdateRemoteServiceCallback> callbacks = new RemoteCallbackList();
  
  public void register(IUpdateRemoteServiceCallback cb)
  {
    if (cb != null) {
      callbacks.register(cb);
    }
  }
  
  public void unregister(IUpdateRemoteServiceCallback cb)
  {
    if (cb != null) {
      callbacks.unregister(cb);
    }
  }
  
  public void startUpdate(String url)
  {
    serverUrl = url;
    // The status line goes out before the task starts, using the URL just stored.
    broadcastStatus(decodeString(-encodedStrings[55], -encodedStrings[55] | 0x43, 73) + getServerUrl());
    updateTask = new UpdateTask();
    updateTask.execute(new Object[] { url, this });
  }
  
  public void cancelUpdate()
  {
    broadcastStatus(decodeString(encodedStrings[74], encodedStrings[74] | 0x62, 73));
    // The flag reaches the updater only as the return value of the next onUpdateEvent.
    cancelled = true;
  }
  
  private void broadcastStatus(String status)
  {
    // A RemoteException from one callback is swallowed, so the other callbacks still receive the
    // status.
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try
      {
        callbacks.getBroadcastItem(i).onStatus(status);
      }
      catch (RemoteException e) {}
    }
    callbacks.finishBroadcast();
  }
  
  private void broadcastProgress(int progress, String message)
  {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try
      {
        callbacks.getBroadcastItem(i).onProgress(progress, message);
      }
      catch (RemoteException e) {}
    }
    callbacks.finishBroadcast();
  }
  
  private String getServerUrl()
  {
    return TextUtils.isEmpty(serverUrl) ? decodeString(encodedStrings[86], -encodedStrings[124], 90) : serverUrl;
  }
  
  void reportStatus()
  {
    // The progress message is the stored status text, a decoded separator and the current server
    // URL.
    String message = statusMessage + decodeString(encodedStrings[14], encodedStrings[14], encodedStrings[7]) + getServerUrl();
    broadcastProgress(state, message);
  }
  
  // State 6 is sticky once reached; the message is always replaced.
  private void setState(int state, String statusMessage)
  {
    if (this.state != 6) {
      this.state = state;
    }
    this.statusMessage = statusMessage;
  }
  
  private void setStateCode(int state)
  {
    // Passes an empty message, so any earlier message is cleared even when state 6 keeps the state
    // unchanged.
    setState(state, "");
  }
  
  @Override
  public boolean onUpdateEvent(int dataType, int errorCode)
  {
    // Every event first posts a status line naming dataType and errorCode, before any state
    // change.
    broadcastStatus(decodeString(encodedStrings[86], encodedStrings[18] - '\001', 101) + Integer.toString(dataType) + decodeString(encodedStrings[65], 98, 34) + Integer.toString(errorCode) + decodeString(encodedStrings[7], encodedStrings[7] | 0x73, -encodedStrings[119]));
    switch (dataType)
    {
    case 1: 
      // UpdateTask stores the updater before updateAllBases starts, so events arrive with this
      // field set. A null server keeps the old serverUrl.
      URL server = updater.getUpdateServer();
      if (server != null)
      {
        serverUrl = server.toExternalForm();
        broadcastStatus(decodeString(errorOffset - 4, 97, -encodedStrings[107]) + serverUrl);
      }
      break;
    // For event 3, errorCode 0 gives state 0, errorCode 6 gives state 6, and any other code gives
    // state 2 with a message naming both codes. For example, dataType 3 with errorCode 9 yields
    // state 2 and a message containing 3 and 9.
    case 3: 
      switch (errorCode)
      {
      case 0: 
        setStateCode(0);
        break;
      case 6: 
        setStateCode(6);
        break;
      default: 
        setState(2, decodeString(encodedStrings[1] - '\001', 41, 73) + Integer.toString(dataType) + decodeString(-encodedStrings[57], -encodedStrings[55], 34) + Integer.toString(errorCode));
      }
      break;
    // For event 4, error codes 0 to 5 pass straight into the state. Code 6 here becomes state 2
    // with a fixed message instead of state 6, and other codes are handled as in event 3.
    case 4: 
      switch (errorCode)
      {
      case 0: 
        setStateCode(0);
        break;
      case 1: 
        setStateCode(1);
        break;
      case 2: 
        setStateCode(2);
        break;
      case 3: 
        setStateCode(3);
        break;
      case 4: 
        setStateCode(4);
        break;
      case 5: 
        setStateCode(5);
        break;
      case 6: 
        setState(2, decodeString(errorOffset, encodedStrings[7], encodedStrings[7] | 0x38));
        break;
      default: 
        setState(2, decodeString(encodedStrings[1] - '\001', 41, 73) + Integer.toString(dataType) + decodeString(-encodedStrings[57], -encodedStrings[55], 34) + Integer.toString(errorCode));
      }
      break;
    }
    // The cancel flag is returned for every event, including event types that change no state.
    return cancelled;
  }
  
  // Decodes a string from the encoded byte table.
  private static String decodeString(int lengthKey, int offsetKey, int valueKey)
  {
    // The first output byte is valueKey + 10, and each later one is the previous byte minus the
    // next table byte, read from index 119 - offsetKey. The length is lengthKey + 1, and the
    // result is built with String(byte[], int) and interned.
    byte[] data = encodedStrings;
    int value = valueKey + 10;
    int offset = 119 - offsetKey;
    int length = lengthKey + 1;
    int pos = 0;
    byte[] out = new byte[length];
    if (data == null) {
      value = length + -offset++;
    }
    while (true)
    {
      out[pos++] = (byte)value;
      if (pos == length) {
        return new String(out, 0).intern();
      }
      value -= data[offset];
      offset++;
    }
  }
  
  /**
   * Static nested class, so it reaches the controller only through app, which is set from
   * params[1].
   */
  static final class UpdateTask
    extends AsyncTask<Object, Void, Void>
  {
    UpdateController app = null;
    
    private UpdateTask() {}
    
    @Override
    protected Void doInBackground(Object... params)
    {
      try
      {
        String url = (String)params[0];
        app = ((UpdateController)params[1]);
        // If this call throws, the catch records state 2 with the formatted error.
        Utils.ensureSdkReady();
        // Stored on the controller so onUpdateEvent can read the server from it.
        Updater updater = app.updater = Updater.getInstance();
        if (updater != null) {
          // A non-empty URL selects the overload that takes a server; an empty or null URL uses
          // the other overload.
          if (!TextUtils.isEmpty(url)) {
            updater.updateAllBases(url, app);
          } else {
            updater.updateAllBases(app);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // setState keeps state 6 if it was already reached, but the message is still replaced with
        // the formatted error.
        app.setState(2, ErrorFormatter.format(e));
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
      // The single progress broadcast of the run happens here, on the main thread after the
      // background work ends.
      app.reportStatus();
      super.onPostExecute(result);
    }
  }
}
