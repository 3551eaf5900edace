/*
 * An uncaught-exception handler that formats the failing thread's name and throwable into a
 * message and logs it. It sends the message as a tracker event, sends and flushes pending reports
 * through a lazily fetched ReportManager, and then passes the exception to the handler it wraps.
 * The constructor throws NullPointerException for a null tracker or context. A null default
 * handler is allowed and means nothing is chained.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

 private static final byte[] encodedStrings = {119, -62, -58, 3, 25, -11, -2, 20, -14, 1, 12, -47, 51, -21, 2, 11, 4, -11, 6,
         -1, 12, -1, 6, -15, 19, -4, -84, 67, -2, 13, 0, 1, 5, -84, 66, 3, -69, 78, 7, -9, 0, -2, -17, 2, 8, -6, 13,
         -82, 67, -2, 13, 0, 1, 5, -84, 66, 3, -69, 78, 7, -9, 0, 7, -9, 0, 51, -21, 2, 11, 4, -11, 6, -1, -28, 19,
         11, -1, 3, 2, -15, 13, -82, 67, 15, -13, -4, 19, -15, -1, -56, -12, 79, 3, -9, -2, 2, 5, -13, 11, -76, 72,
         -7, 13, -10, 8, -7, 13, -82, 73, 10, -83, 19, 11, -1, 3, 2, -11, 5, -7, -71, 85, -7, -11, -2, 20, -14, 1,
         12, -84, 69, 19, -21, 2, 11, 4, -11, 6, -1, -52, -26, 17, 18, 0, -10, 5, -7, -71, 69, 19, -21, 2, 11, 4,
         -11, 6, -1, -78, 84, -5, -79, 84, -12, -3, -69, 79, 3, -9, -2, 2, 5, -13, 11, -76, 72, -7, 13, -10, 8, -7,
         13};
 private static int offset = 180;
 /**
  * This is the application context, not the one passed in, and it is used for the ReportManager
  * lookup.
  */
 private final Context appContext;
 private final Thread.UncaughtExceptionHandler defaultHandler;
 /**
  * Set in the constructor. When it is null, uncaughtException logs and sends the decoded fallback
  * message instead.
  */
 private MessageFormatter2 infoProvider;
 private ReportManager reporter;
 private final CampaignTracker sender;


 public CrashHandler2(CampaignTracker campaignTracker, Thread.UncaughtExceptionHandler defaultHandler, Context context) {
  // The tracker is checked first, so when both arguments are null the tracker's message is thrown.
  if (campaignTracker == null) {
   throw new NullPointerException(
     decodeString(encodedStrings[4], -encodedStrings[11], 99));
  } else if (context == null) {
   throw new NullPointerException(
     decodeString(encodedStrings[4], encodedStrings[4] + 5, (encodedStrings[4] + 5) << 2));
  } else {
   this.defaultHandler = defaultHandler;
   sender = campaignTracker;
   // The formatter gets the caller's context and starts with an empty list.
   infoProvider = new ExceptionReportFormatter(context, new ArrayList<>());
   appContext = context.getApplicationContext();
   Log2.debug(new StringBuilder().append(decodeString(encodedStrings[30], encodedStrings[30],
     encodedStrings[30] | 0x4b)).append(defaultHandler == null ?
     decodeString(43, 41, encodedStrings[37]) : defaultHandler.getClass().getName()).toString());
  }
 }

 // Decodes an obfuscated string from the encoded table.
 private static String decodeString(int lengthKey, int valueKey, int indexKey) {
  // The first byte is valueKey + 69, and each later byte adds the next table byte, reading from
  // 140 - indexKey. lengthKey must stay below 47, because 47 leaves an empty array that the first
  // write overruns.
  int value = valueKey + 69;
  int length = 47 - lengthKey;
  int index = 140 - indexKey;
  int count = 0;
  byte[] key = encodedStrings;
  byte[] bytes = new byte[length];
  int last = length - 1;
  if (key == null) {
   value += index;
   index++;
  }
  while (true) {
   bytes[count] = (byte) value;
   if (count == last) {
    return new String(bytes, 0).intern();
   }
   count++;
   value += key[index];
   index++;
  }
 }

 @Override
 public void uncaughtException(Thread thread, Throwable t) {
  String message = decodeString(30, 16, 136);
  ReportManager reportManager;
  if (infoProvider != null) {
   // A null thread passes a null name to the formatter.
   message = infoProvider.formatMessage(thread == null ? null : thread.getName(), t);
  }
  Log2.debug(new StringBuilder().append(decodeString(encodedStrings[140], encodedStrings[29],
    encodedStrings[29] | 16)).append(message).toString());
  // The event carries the message and a true flag and is sent as a map.
  sender.sendEvent(new TrackerEvent.OriginalInput().appendText(message).appendFlag(true).toMap());
  reportManager = getReporter();
  // Pending reports are sent before the flush. The reporter is fetched here on first use.
  reportManager.sendPending();
  reportManager.flush();
  // The wrapped handler runs only after the event and reports have been handed off.
  if (defaultHandler != null) {
   Log2.debug(decodeString(encodedStrings[18], encodedStrings[15], encodedStrings[30]));
   defaultHandler.uncaughtException(thread, t);
  }
 }

 Thread.UncaughtExceptionHandler getDefaultHandler() {
  return defaultHandler;
 }

 ReportManager getReporter() {
  if (reporter == null) {
   reporter = ReportManager.getInstance(appContext);
  }
  return reporter;
 }
}
