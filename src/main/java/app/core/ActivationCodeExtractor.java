/*
 * Pulls a code out of page text and hands it back to the host activity as its result. run takes
 * the text from the first match of one marker through the first character of the last match of
 * another. It stores that text as an extra on the activity's intent, then sets the result to -1
 * (RESULT_OK) and finishes. When either marker is missing, or they are out of order, it sets 0
 * (RESULT_CANCELED) and finishes. The marker strings and the extra key all come from decode, which
 * builds them from the shared byte table.
 */
package app.core;

import android.content.Intent;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public class ActivationCodeExtractor implements Runnable {
    private static final byte[] encodedData = {48, 34, 9, -48, -16, 6, -12, 15, -25, 8, -65, 53, 6, 0, -8, -66, 67, -14, -9, 5, -9, 12};
    private static int seed = 173;
    final RenewalValidationFormActivity.MyJavaScriptInterface jsInterface;
    final String sourceText;

    public ActivationCodeExtractor(RenewalValidationFormActivity.MyJavaScriptInterface jsInterface, String webPage) {
        this.jsInterface = jsInterface;
        this.sourceText = webPage;
    }

    @Override // java.lang.Runnable
    public void run() {
        String text = this.sourceText;
        int shift = seed & 3;
        int negShift = -shift;
        int indexOf = text.indexOf(decode(shift, negShift, negShift + 3).intern());
        String searchText = this.sourceText;
        int shift2 = seed & 3;
        int lastIndexOf = searchText.lastIndexOf(decode(shift2, -shift2, encodedData[13]).intern());
        // Requiring both markers to be found, with the start not after the end, keeps the
        // substring bounds valid, so a page without the markers cancels instead of throwing.
        if (indexOf <= lastIndexOf && indexOf != -1 && lastIndexOf != -1) {
            // lastIndexOf + 1 keeps only the first character of the closing marker; for example, a
            // start of 10 and an end of 25 give a 16-character code.
            String code = new String(this.sourceText.substring(indexOf, lastIndexOf + 1));
            Intent intent = this.jsInterface.activity.getIntent();
            byte b = encodedData[13];
            intent.putExtra(decode(b, b - 1, (b - 1) & 11).intern(), code);
            this.jsInterface.activity.setResult(-1, intent);
            this.jsInterface.activity.finish();
            return;
        }
        this.jsInterface.activity.setResult(0);
        this.jsInterface.activity.finish();
    }

    // Decodes an obfuscated string from encodedData.
    private static String decode(int lengthFactor, int offset, int startOffset) {
        int current = 125 - startOffset;
        int index = offset + 4;
        // The output length is 19 - 18 * lengthFactor, so a factor of 0 gives 19 bytes and a
        // factor of 1 gives 1 byte.
        int length = 19 - lengthFactor * 18;
        int pos = -1;
        byte[] encoded = encodedData;
        byte[] plain = new byte[length];
        int last = length - 1;
        if (encoded == null) {
            current = index + last + 3;
        }
        while (true) {
            index++;
            pos++;
            plain[pos] = (byte) current;
            if (pos == last) {
                return new String(plain, 0);
            }
            // Each next byte is the previous one plus the next table entry plus 3. new
            // String(byte[], int) maps each byte to a char with a zero high byte.
            current = current + encoded[index] + 3;
        }
    }
}
