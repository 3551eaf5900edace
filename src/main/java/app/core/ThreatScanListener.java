/*
 * Runs a file or folder scan on a background AsyncTask and relays scanner events to remote
 * callbacks. startScan stores the deep-scan choice and starts ScanTask, which creates a scanner
 * and passes this object as both event listeners. Each onScanEvent maps the event to an object
 * code and a threat category, then calls broadcastThreat. Errors go out through broadcastError,
 * and onPostExecute then sends onComplete. The scanner field is shared with stopScan, so a scan in
 * progress can be stopped.
 */
package app.core;

import android.os.AsyncTask;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.dorrarex.kashell.remote.IScanRemoteServiceCallback;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.evvania.kmsshared.KMSApplication;

import java.util.HashSet;
import java.util.Set;

public class ThreatScanListener
  implements ScannerEventListener, ScannerSuspiciousEventListener
{
  /**
   * Byte table read by decodeString; its three key arguments pick the first value, the table start
   * and the output length.
   */
  private static final byte[] encodedStrings = { 27, -110, 114, -36, 19, -5, 12, -16, 13, 5, -5, 2, -17, 0, 0, -8, 1, 17, -11, 11, -3, 9, 73, -81, 18, 4, -11, 80, -65, 4, -9, 2, 12, 3, 0, -6, 63, 2, 2, -23, -2, 15, 0, 0, -8, 1, 17, -11, 11, -3, 9, 73, -81, 18, 4, -11, 80, -65, 4, -9, 2, 12, 3, 0, -6, 63, 2, 2 };
  private static int scanLimit = 138;
  private ScanTask scanTask = null;
  private Scanner scanner = null;
  /**
   * Holds the full file paths that have already received the extra 2005 entry, so each such file
   * gets that entry at most once. Entries persist across scans on the same listener.
   */
  private Set<String> reportedPaths = new HashSet();
  private boolean useDeepScan = false;
  /**
   * Each broadcast must pair beginBroadcast with finishBroadcast.
   */
  final RemoteCallbackList<IScanRemoteServiceCallback> callbacks = new RemoteCallbackList();
  
  public void register(IScanRemoteServiceCallback cb)
  {
    // Null callbacks are ignored; unregister below does the same.
    if (cb != null)
    {
      Log.w(decodeString(33, encodedStrings[13], -encodedStrings[39]), decodeString(encodedStrings[0], encodedStrings[0] - 2, encodedStrings[11]));
      callbacks.register(cb);
    }
  }
  
  public void unregister(IScanRemoteServiceCallback cb)
  {
    if (cb != null)
    {
      Log.w(decodeString(33, encodedStrings[13], -encodedStrings[39]), decodeString(encodedStrings[13], encodedStrings[13] | 0x16, encodedStrings[13]));
      callbacks.unregister(cb);
    }
  }
  
  public void startScan(String path, boolean useDeepScan)
  {
    // ScanTask reads this field when it picks scan flags, so it is set before execute.
    this.useDeepScan = useDeepScan;
    scanTask = new ScanTask();
    // The path and this listener travel as the task's params, which ScanTask reads back at index 0
    // and index 1.
    scanTask.execute(new Object[] { path, this });
  }
  
  public void stopScan()
  {
    // Copied to a local because ScanTask sets the field to null when the scan ends. The local
    // keeps the null check and the call on the same object. When no scan is running, nothing
    // happens.
    Scanner current = scanner;
    if (current != null) {
      current.stopScan();
    }
  }
  
  /**
   * Synchronized, so broadcasts started from scanner events and from errors do not overlap. A
   * RemoteException from one callback is swallowed, so the remaining callbacks still get the
   * event.
   */
  private synchronized void broadcastThreat(int threatObject, int threatType, String threatName, String threatObjectPath, String threatFilePath)
  {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try
      {
        callbacks.getBroadcastItem(i).onResult(threatObject, threatType, threatName, threatObjectPath, threatFilePath);
      }
      catch (RemoteException e) {}
    }
    callbacks.finishBroadcast();
  }
  
  private synchronized void broadcastScanFinished()
  {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try
      {
        callbacks.getBroadcastItem(i).onComplete();
      }
      catch (RemoteException e) {}
    }
    callbacks.finishBroadcast();
  }
  
  private synchronized void broadcastError(String message)
  {
    int N = callbacks.beginBroadcast();
    for (int i = 0; i < N; i++) {
      try
      {
        callbacks.getBroadcastItem(i).onMessage(message);
      }
      catch (RemoteException e) {}
    }
    callbacks.finishBroadcast();
  }
  
  private static boolean isDifferent(String s1, String s2)
  {
    return !s1.equals(s2);
  }
  
  /**
   * Builds the path shown to clients. When the object name differs from the file path, the part of
   * the name past the file path's length is joined to the file path with a decoded separator. For
   * example, name "/a.zip/x.dex" with file "/a.zip" keeps the suffix "/x.dex". substring throws if
   * the name is shorter than the file path.
   */
  private static String toDisplayPath(String path, String filePath)
  {
    if (isDifferent(path, filePath))
    {
      String subPath = path.substring(filePath.length());
      return filePath + decodeString(33, 60, 29) + subPath;
    }
    return path;
  }
  
  /**
   * Every suspicious-object event is reported with object code 1002 and category 2004.
   */
  @Override
  public void onScanEvent(ThreatInfo info, SuspiciousThreatType type)
  {
    String fileFullPath = info.getFileFullPath();
    String objectName = toDisplayPath(info.getObjectName(), fileFullPath);
    broadcastThreat(1002, 2004, info.getVirusName(), objectName, fileFullPath);
  }
  
  /**
   * dataObjectType selects the branch. Type 1 sends category 2002 for Malware or TrojanBanker and
   * 2003 for any other type. Type 2 sends a category chosen from threatType. Type 5 sends object
   * code 1001 with the raw threatType. Other types send nothing, and the method returns 0 in every
   * case.
   */
  @Override
  public int onScanEvent(int dataObjectType, int threatType, ThreatInfo threatInfo, ThreatType threatType1)
  {
    String fileFullPath = threatInfo.getFileFullPath();
    String objectName = toDisplayPath(threatInfo.getObjectName(), fileFullPath);
    String virusName = threatInfo.getVirusName();
    
    switch (dataObjectType)
    {
    case 1: 
      broadcastThreat(1002, (threatType1 == ThreatType.Malware) || (threatType1 == ThreatType.TrojanBanker) ? 2002 : 2003, virusName, objectName, fileFullPath);
      break;
    case 2: 
      // When the name differs from the file path, one extra 2005 entry for the file itself is sent
      // first, once per file path.
      if ((isDifferent(objectName, fileFullPath)) && (!reportedPaths.contains(fileFullPath)))
      {
        broadcastThreat(1002, 2005, decodeString(35, encodedStrings[17], encodedStrings[0]), fileFullPath, fileFullPath);
        reportedPaths.add(fileFullPath);
      }
      // Maps threatType 0 to 2001, 2 or 4 to 2006, 3 or 6 to 2050, and 7 or 8 to 2051. Other
      // values, such as 1 or 5, send nothing more.
      switch (threatType)
      {
      case 0: 
        broadcastThreat(1002, 2001, virusName, objectName, fileFullPath);
        
        break;
      case 2: 
      case 4: 
        broadcastThreat(1002, 2006, virusName, objectName, fileFullPath);
        
        break;
      case 3: 
      case 6: 
        broadcastThreat(1002, 2050, virusName, objectName, fileFullPath);
        
        break;
      case 7: 
      case 8: 
        broadcastThreat(1002, 2051, virusName, objectName, fileFullPath);
      }
      break;
    case 5: 
      broadcastThreat(1001, threatType, virusName, objectName, fileFullPath);
    }
    return 0;
  }
  
  // Decodes a string from the encoded byte table.
  private static String decodeString(int offsetKey, int valueKey, int lengthKey)
  {
    // The first output byte is 107 - valueKey, and each later one is the previous byte minus the
    // next table byte plus 2, with reading starting at index 39 - offsetKey. The length is 30 -
    // lengthKey, and the bytes become chars through String(byte[], int) with high byte 0 before
    // the result is interned.
    byte[] data = encodedStrings;
    int pos = 0;
    int value = 107 - valueKey;
    int offset = 39 - offsetKey;
    int length = 30 - lengthKey;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null)
    {
      value = value + -offset + 2;
      offset++;
    }
    while (true)
    {
      out[pos] = (byte)value;
      if (pos == last) {
        return new String(out, 0).intern();
      }
      pos++;
      value = value + -data[offset] + 2;
      offset++;
    }
  }
  
  /**
   * As an inner class, ScanTask reads the outer useDeepScan directly, while it reaches scanner and
   * the callbacks through app.
   */
  final class ScanTask
    extends AsyncTask<Object, Void, Void>
  {
    private ThreatScanListener app = null;
    
    private ScanTask() {}
    
    @Override
    protected Void doInBackground(Object... params)
    {
      try
      {
        String fileFullPath = (String)params[0];
        app = ((ThreatScanListener)params[1]);
        Antivirus antivirus = KMSApplication.getAntivirus();
        if (antivirus != null)
        {
          app.scanner = antivirus.createScanner();
          // A deep scan replaces this flag value rather than adding to it.
          int scanFlags = 4098;
          if (useDeepScan) {
            scanFlags = 16384;
          }
          // Directories go to scanFolder and everything else to scanFile. This listener is passed
          // as both the threat listener and the suspicious-event listener.
          if (app.scanner.isDirectory(fileFullPath)) {
            app.scanner.scanFolder(fileFullPath, scanFlags, 2, app, app, null, true);
          } else {
            app.scanner.scanFile(fileFullPath, scanFlags, 2, app, app, true);
          }
          // Cleared after the scan returns, so stopScan does nothing afterwards. If the scan
          // throws, this line is skipped.
          app.scanner = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // The error text reaches clients through onMessage, and onPostExecute still runs
        // afterwards.
        app.broadcastError(ErrorFormatter.format(e));
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
      // Runs on the main thread after doInBackground returns, whether the scan succeeded or
      // failed.
      app.broadcastScanFinished();
      super.onPostExecute(result);
    }
  }
}
