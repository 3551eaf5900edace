/*
 * Reads a URL from the route parameters, may rewrite it through the session's policy, and then
 * starts a UrlFetchTask on the result. A missing URL only logs a warning, and a zzao thrown while
 * rewriting logs the URL and keeps it unchanged.
 */
package app.core;

import android.net.Uri;

import com.google.android.gms.internal.zzao;

import java.util.Map;

final class UrlIntentHandler implements ResponseHandler3 {
  private static final byte[] encodedBytes = new byte[]{103, 96, 66, 74, -24, 14, 0, -9, 8, 70, -83, 6, 80, -64, -14, 1, 12, -8, 11, 69, -79, 16, -16, 18, -11, 9, -14, 16, -12, 83, -83, 6, 80, -52, 4, 7, 19, 27, 4, 7, 45, -76, 5, -9, 1, 11, -4, 8, 72, -69, -11, 4, 3, 78, -66, -8, 4, 7, -7, 76, -38, -5, -5, 13, 26};
  private static int seed = 248;

  // Decodes a string from the encoded table.
  private static String decodeString(int end, int start, int stringSize) {
    byte[] bytes = encodedBytes;
    // Length is 35 - stringSize and the first byte is 117 - 32 * end; each later byte subtracts
    // bytes[offset] and adds 1, with offset starting at 38 - 34 * start.
    int length = 35 - stringSize;
    int decoded = 0;
    int i = 117 - end * 32;
    int offset = 38 - start * 34;
    byte[] strBytes = new byte[length];
    if (bytes == null) {
      i = length + -offset++ + 1;
    }

    while(true) {
      strBytes[decoded++] = (byte)i;
      if (decoded == length) {
        return (new String(strBytes, 0));
      }

      byte b = bytes[offset];
      ++offset;
      i += -b + 1;
    }
  }

  @Override
  public void handleRoute(AdSession controller, Map<String, String> params) {
    String urlToOpen = params.get(decodeString(encodedBytes[6], encodedBytes[15], 34).intern());
    if (urlToOpen == null) {
      AdLog.warn(decodeString(encodedBytes[15], encodedBytes[6], encodedBytes[35]).intern());
    } else {
      Uri uri = Uri.parse(urlToOpen);

      try {
        ViewListener listener = controller.getPolicy();
        // The signal is appended only when a policy exists and accepts the host; otherwise the
        // parsed URI is used as is.
        if (listener != null && listener.isAllowedHost(uri)) {
          uri = listener.appendSignal(uri, controller.getHostContext());
        }
      } catch (zzao e) {
        AdLog.warn(decodeString(encodedBytes[15], encodedBytes[15], encodedBytes[6]).intern() + urlToOpen);
      }

      // The fetch uses the rewritten URI when appendSignal succeeded.
      String cmd = uri.toString();
      (new UrlFetchTask(controller.getHostContext(), controller.getWebSettings().tag, cmd)).get2();
    }
  }
}
