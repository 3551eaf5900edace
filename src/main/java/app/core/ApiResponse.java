/*
 * Parses a JSON response string into a list of ArticleEntry, the index of the first entry that
 * hasTag accepts, a required type string and optional metadata values. Every key comes from
 * decodeString over a byte table. When the metadata object is absent, the metadata fields get
 * sentinels: -1 for timestamp and duration, null for the lists and message, and 0 for code.
 * matchIndex and itemCount are the only fields that are not final.
 */
package app.core;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class ApiResponse {
 public final List<ArticleEntry> items;
 public final String type;
 public final long timestamp;
 public final List<String> tags;
 public final List<String> labels;
 public final List<String> categories;
 public final long durationMillis;
 public final String message;
 public final int code;
 /**
  * Holds the first entry index accepted by hasTag, or -1 when no entry matches.
  */
 public int matchIndex;
 public int itemCount;

 /**
  * Throws JSONException when the text is not a JSON object, or when the article array or the type
  * key is missing, because getJSONArray and getString are strict. The opt calls used for metadata
  * are not strict.
  */
 public ApiResponse(String extra) throws JSONException {
  JSONObject obj = new JSONObject(extra);
  // The object is pretty-printed with indent 2 only when verbose logging is enabled.
  if (AdLog.isLoggable(2)) {
   AdLog.verbose(decodeString(115, 38, offset & 0x36) + obj.toString(2));
  }
  JSONArray articles = obj.getJSONArray(decodeString(78, offset & 0x36, 32));
  List<ArticleEntry> items = new ArrayList<ArticleEntry>(articles.length());
  // -1 means no match yet, and the i < 0 test keeps the first match. For example, matches at 1 and
  // 3 leave 1.
  int i = -1;
  for (int j = 0; j < articles.length(); j++) {
   ArticleEntry item = new ArticleEntry(articles.getJSONObject(j));
   items.add(item);
   if (i < 0 && hasTag(item)) {
    i = j;
   }
  }
  this.matchIndex = i;
  this.itemCount = articles.length();
  this.items = Collections.unmodifiableList(items);
  this.type = obj.getString(decodeString(offset & 0x1e5, encodedStrings[12], encodedStrings[12] | 36));
  JSONObject metadata = obj.optJSONObject(decodeString(encodedStrings[9], encodedStrings[9], encodedStrings[9] | 35));
  if (metadata != null) {
   // This is -1 when the key is missing or not numeric.
   this.timestamp = metadata.optLong(decodeString(139, offset & 0x36, offset & 0x36), -1);
   this.tags = AdLogger.getCookieStore().parseStringList(metadata, decodeString(69,
     encodedStrings[59], 33));
   this.labels = AdLogger.getCookieStore().parseStringList(metadata, decodeString(offset + 3, encodedStrings[100], 35));
   this.categories = AdLogger.getCookieStore().parseStringList(metadata, decodeString(encodedStrings[4],
     encodedStrings[77], 32));
   long durationSec = metadata.optLong(decodeString(-encodedStrings[157], encodedStrings[33], 36), -1);
   // Converts seconds to milliseconds. For example, 30 gives 30000, while 0, a negative value or a
   // missing key gives -1.
   this.durationMillis = durationSec > 0 ? 1000 * durationSec : -1;
   JSONArray errors = metadata.optJSONArray(decodeString(offset - 3, encodedStrings[33], 36));
   // A missing or empty errors array means no error: the message is null and the code is 0.
   if (errors == null || errors.length() == 0) {
    this.message = null;
    this.code = 0;
    return;
   }
   // Only the first error object is read. optString gives "" and optInt gives 0 when their key is
   // absent.
   this.message = errors.getJSONObject(0).optString(decodeString(109, encodedStrings[33], 36));
   this.code = errors.getJSONObject(0).optInt(decodeString(101, encodedStrings[33], 34));
   return;
  }
  this.timestamp = -1;
  this.tags = null;
  this.labels = null;
  this.categories = null;
  this.durationMillis = -1;
  this.message = null;
  this.code = 0;
 }

 /**
  * Byte table read by decodeString. Several call sites also pass its entries as arguments, so
  * changing one byte can change more than one key.
  */
 private static final byte[] encodedStrings = new byte[]{(byte) 46, (byte) -55, (byte) 112,
         (byte) -126, (byte) 7, (byte) -22, (byte) -7, (byte) 4, (byte) -12, (byte) 0,
         (byte) -19, (byte) -8, (byte) 2, (byte) -10, (byte) -10, (byte) -7, (byte) 6,
         (byte) -29, (byte) -4, (byte) -1, (byte) -14, (byte) 6, (byte) -8, (byte) -19,
         (byte) 6, (byte) -21, (byte) 4, (byte) -19, (byte) -5, (byte) 56, (byte) -64,
         (byte) -15, (byte) -7, (byte) 1, (byte) -12, (byte) 0, (byte) 48, (byte) -58,
         (byte) -10, (byte) -22, (byte) 62, (byte) -70, (byte) 1, (byte) -6, (byte) -12,
         (byte) 1, (byte) -26, (byte) 4, (byte) -13, (byte) -6, (byte) 57, (byte) -58,
         (byte) -10, (byte) -16, (byte) -9, (byte) 6, (byte) 45, (byte) -26, (byte) -42,
         (byte) 16, (byte) -41, (byte) 6, (byte) 26, (byte) -42, (byte) -4, (byte) -22,
         (byte) -11, (byte) 8, (byte) -20, (byte) 6, (byte) -4, (byte) -26, (byte) 12,
         (byte) -16, (byte) -4, (byte) -1, (byte) -15, (byte) 5, (byte) -29, (byte) -4,
         (byte) -1, (byte) -14, (byte) -10, (byte) -2, (byte) -22, (byte) 2, (byte) -22,
         (byte) -10, (byte) 1, (byte) -10, (byte) 0, (byte) -15, (byte) 6, (byte) -25,
         (byte) 15, (byte) -24, (byte) 7, (byte) -22, (byte) -11, (byte) -10, (byte) 10,
         (byte) -29, (byte) -4, (byte) -1, (byte) -14, (byte) 9, (byte) -4, (byte) -9,
         (byte) -19, (byte) -9, (byte) -13, (byte) 0, (byte) -13, (byte) 9, (byte) -4,
         (byte) -28, (byte) -12, (byte) 2, (byte) 4, (byte) -31, (byte) -6, (byte) -12,
         (byte) 1, (byte) -26, (byte) 4, (byte) -13, (byte) -6, (byte) 71, (byte) -57,
         (byte) -26, (byte) -21, (byte) -4, (byte) -6, (byte) -6, (byte) -12, (byte) 7,
         (byte) 62, (byte) -49, (byte) -16, (byte) -3, (byte) -6, (byte) 13, (byte) 19,
         (byte) -10, (byte) -2, (byte) -22, (byte) 2, (byte) -22, (byte) -10, (byte) 1,
         (byte) -10, (byte) 0, (byte) 5, (byte) -28, (byte) 4, (byte) -11, (byte) 1,
         (byte) -17, (byte) -13, (byte) -6, (byte) 14, (byte) -21, (byte) -3, (byte) -10,
         (byte) -7, (byte) -4, (byte) -17};
 /**
  * Static and not final, and call sites mask it or add to it to build decodeString arguments.
  */
 private static int offset = 91;

 // Decodes an obfuscated string from the encoded table.
 private static String decodeString(int start,int limit,int bound){
  // The result has 43 - bound bytes. bound must stay below 43, because 43 leaves an empty array
  // that the first write overruns, and anything larger gives a negative size.
  byte[] temp= new byte[(43-bound)];
  int count=0;
  byte[] message= encodedStrings;
  int index=start+4;
  // The first byte is 115 - limit. Each following byte is the previous one minus the table byte at
  // start+4 onward, minus 7.
  int excepChar= 115-limit;
  if(message==null){
   excepChar= (-excepChar)-7+temp.length;
   index++;
  }
  while(true){
   temp[count]=(byte) excepChar;
   count++;
   if(count==temp.length) {
    break;
   }
   excepChar= (-message[index])+excepChar-7;
   index++;
  }
  // new String(bytes, 0) makes each char from one byte with a high byte of 0. intern returns the
  // canonical instance.
  return new String(temp, 0).intern();
 }

 private boolean hasTag(ArticleEntry item) {
  // Returns true on the first tag equal to the decoded value. The value is decoded again for each
  // comparison.
  for (String tag : item.items) {
   if (tag.equals(decodeString(23, encodedStrings[59], encodedStrings[9]))) {
    return true;
   }
  }

  return false;
 }
}
