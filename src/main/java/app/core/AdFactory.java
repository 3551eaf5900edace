/*
 * Picks and starts a background ad-loading task for a request, then hands it back to the caller.
 * createAdView looks up a bundle in the request's extras under a key built by decodeString, builds
 * an ErrorReporter when that bundle is present and a zzb task otherwise, and calls get2 on it
 * before returning. decodeString builds its text from the keyBytes table.
 */
package app.core;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.request.zzb;

@Keep
public class AdFactory {
  /**
   * Table of deltas that decodeString walks to build its characters.
   */
  private static final byte[] keyBytes = {81, -54, 87, 110, 15, -7, 12, -13, 7, -14, 0, 20, -20, 14, -13, -4, 17, -13, 19, -5, 3, -19, 19};
  private static int seed = 216;

  public BackgroundTask createAdView(Context context, AdRequestHelper.Info requestInfo, ViewListener listener, AdFactory.AdListener adListener) {
    // A non-null bundle under the decoded key selects ErrorReporter, which is built without the
    // ViewListener; otherwise zzb gets both listeners.
    Object task = requestInfo.request.extras.getBundle(decodeString(keyBytes[10] - 1, keyBytes[10], keyBytes[10]).intern()) != null ? new ErrorReporter(context, requestInfo, adListener) : new zzb(context, requestInfo, listener, adListener);
    ((BackgroundTask)task).get2();
    return (BackgroundTask)task;
  }

  public interface AdListener {
    void onAdLoaded(AdLoadResult.Snapshot info);
  }

  // Decodes a string hidden in keyBytes.
  private static String decodeString(int index, int valueBase, int lengthBase){
    byte[] source = keyBytes;
    int value = (valueBase*2)+115;
    int keyIndex = index+4;
    int length = (lengthBase*3)+20;
    int currentCharIndex = 0;
    byte[] charCodes = new byte[length];
    int lastIndex = length - 1;

    if (source == null) {
      value = lastIndex + -keyIndex;
    }

    while (true) {
      charCodes[currentCharIndex] = (byte)value;
      keyIndex++;
      if (currentCharIndex++ == lastIndex) {
        return new String(charCodes,0);
      }
      value += -source[keyIndex];
    }
  }
}
