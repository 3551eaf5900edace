/*
 * Worker thread that builds the agreements page address from a configured template and follows its
 * redirect when the user is not signed in. It then loads the page and hands the outcome back to
 * AgreementWizardStep. Every string it needs, including the log tag and messages, is rebuilt by
 * decodeString from the shared byte table. Whether the load succeeds or fails with an IOException,
 * run ends by calling notifyLoadFinished, which dismisses the dialog and posts the result toward
 * the UI thread.
 */
package app.core;

import android.app.ProgressDialog;
import android.util.Log;

import com.evvania.kmsshared.Utils;

import java.io.IOException;
import java.util.Locale;

class AgreementLoaderThread
  extends Thread
{
  private static final byte[] encodedBytes = { 82, -121, 38, 29, 3, -14, 3, -35, 38, 11, -13, 0, 8, -8, 9, 6, -1,
          -3, -6, 2, 9, 5, -10, 5, -7, -57, 51, 13, 6, -11, 11, -12, -3, 1, 14, -21, 24, -10, -14, 2, 6, 11, -13, 0,
          8, -8, 9, 6, -21, 22, -3, -6, 13, -11, -3, 13, -3, -65, 53, 12, -2, -63, 52, 16, -3, -6, 2, 9, 5, -10, 5,
          -7, -57, 66, 2, -9, 13, -21, 2, 22, -26, 2, 6, 11, -13, 0, 8, -8, 9, 6, -21, 22, -3, -6, 20, -3, -69, 76,
          -3, -6, 2, 9, 5, -14, -69, 65, 6, 11, -13, 0, 8, -8, 9, 6, -84, 53, -3, -6, -44, 70, 9, 3, -82, 69, 9, -15,
          -10, -2, -51, 76, 3, -12, -2, 11, -7, -69, 83, -11, 7, 6, -9, -8, -68, 65, 11, 11, -22, 24, -6, -83, 66, 3,
          -69, 70, -1, 15, -17, 5, -3, -1, 27, -3, -1, -7, -71, 73, 5, 6, -15, 13, -4, -9, 15, -84, 67, 12, -1, 0, -9,
          -2, 17, -11, 6, -1, 2, 6, 12, 0, -4, -54, -11, 0, 55, 13, -11, -3, 13, -3, -65, 53, 12, -2, -63, 52, 16,
          -67 };
  /**
   * Only the low eight bits of each constant survive the and, so mask & 0x140 gives 0x40. The
   * field is not final, and changing it would shift every key derived from it.
   */
  private static int mask = 255;
  final ProgressDialog dialog;
  final AgreementWizardStep step;
  
  AgreementLoaderThread(AgreementWizardStep step, ProgressDialog dialog)
  {
    this.step = step;
    this.dialog = dialog;
  }
  
  @Override
  public void run()
  {
    String result = null;
    IOException error = null;
    try
    {
      // Sign-in state picks both the template and its arguments: the signed-in form also takes the
      // country code, and only the signed-out path goes through redirect resolution.
      boolean signedIn = UcpStatusStorage.refreshSignIn();
      String baseUrl;
      if (signedIn) {
        baseUrl = AppContext.getConfigStore().format(decodeString(mask & 0x24, encodedBytes[11], encodedBytes[11] | 0x7a), Utils.getCurrentLanguage(), Utils.getCountryCode());
      } else {
        baseUrl = AppContext.getConfigStore().format(decodeString(mask & 0x1f, encodedBytes[11], encodedBytes[11] | 0xa9), Utils.getCurrentLanguage());
      }
      String url = baseUrl;
      if (!signedIn)
      {
        // When signed out, the page that gets loaded is the redirect target, not the template
        // address.
        url = RedirectResolver.resolveRedirect(baseUrl);
        // Retry with the Locale.US language for these results
        if ((StringChecks.isBlank(url)) || (decodeString(mask & 0x2e, -encodedBytes[170], encodedBytes[11]).equals(url.toLowerCase())) || (decodeString(-encodedBytes[189], encodedBytes[15], encodedBytes[15] | 0x80).equals(url.toLowerCase())))
        {
          // String.replace substitutes every occurrence of the current language code in the
          // address, not only the first.
          url = RedirectResolver.resolveRedirect(baseUrl.replace(Utils.getCurrentLanguage(), Utils.getLanguage(Locale.US)));
          if (StringChecks.isBlank(url))
          {
            Log.e(decodeString(mask & 0x140, mask & 0x21, encodedBytes[19]), decodeString(encodedBytes[11], encodedBytes[36], encodedBytes[36] | 0x44));
            // Throwing here sends this failure through the same catch as a network error, so the
            // step receives an IOException and shows dialog 1.
            throw new IOException(decodeString(mask & 0x2a, -encodedBytes[35], -encodedBytes[80]));
          }
        }
      }
      // The loaded result, not the address, is what travels on through notifyLoadFinished to
      // AgreementResultRunnable.
      result = PageLoader.load(url);
      // Records the address actually loaded, which can differ from baseUrl after the redirect and
      // the language retry.
      this.step.agreementsView.setUrl(url);
    }
    catch (IOException e)
    {
      Log.w(decodeString(mask & 0x140, mask & 0x21, encodedBytes[19]), decodeString(encodedBytes[58], encodedBytes[11], encodedBytes[11] | 0xb6), e);
      // The result stays null here, so the step sees only the error.
      error = e;
    }
    AgreementWizardStep.notifyLoadFinished(this.step, this.dialog, error, result);
  }
  
  // Rebuilds an obfuscated string from the byte table
  private static String decodeString(int lengthKey, int valueKey, int posKey)
  {
    // Builds length bytes: the first is 108 - valueKey, and each following byte adds the next
    // table entry to the previous one, reading from 186 - posKey onward. For length 3 the bytes
    // are v, v + t[p], v + t[p] + t[p + 1], each cut to its low eight bits when stored.
    int length = 67 - lengthKey;
    int index = -1;
    int value = 108 - valueKey;
    int pos = 186 - posKey;
    byte[] table = encodedBytes;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null)
    {
      pos++;
      value += last;
    }
    for (;;)
    {
      index++;
      out[index] = ((byte)value);
      if (index == last) {
        // String(byte[], int) with high byte 0 maps each byte to the char of the same unsigned
        // value; intern returns the pooled instance.
        return new String(out, 0).intern();
      }
      byte delta = table[pos];
      pos++;
      value += delta;
    }
  }
}
