/*
 * TextWatcher that rewrites the field into upper case with a separator inserted at a fixed stride.
 * afterTextChanged removes characters matched by a pattern from decodeString, regroups, and writes
 * back only when the result differs. The skipNextChange flag makes it ignore the change event
 * caused by its own replace.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

public class GroupingTextWatcher implements TextWatcher {
    private static final byte[] encodedStrings = {34, -127, 35, -7, -7, -62, 67, -67, -30, 35, -52, -13, 2, 26, 21, -42, 13};
    private static int decodeKey = 34;
    private final int groupSize;
    private boolean skipNextChange;
    private final String separator;

    public GroupingTextWatcher(int groupSize, String separator) {
        this.skipNextChange = false;
        this.groupSize = groupSize;
        this.separator = separator;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // The replace below fires this callback again. The flag swallows that one pass so the
        // already grouped text is not processed a second time.
        if (this.skipNextChange) {
            this.skipNextChange = false;
            return;
        }
        String d = editable.toString().replaceAll(decodeString(0, -1, 0).intern(), "").toUpperCase();
        StringBuilder sb = new StringBuilder(d);
        // The stride counts the inserted separator, so each full group holds groupSize minus the
        // separator length. For example, groupSize 4, separator "-" and cleaned text "ABCDEFGH"
        // insert at 3 and 7, giving "ABC-DEF-GH". "ABC" gets no separator.
        for (int i = this.groupSize - 1; i < sb.length(); i += this.groupSize) {
            sb.insert(i, this.separator);
        }
        String s = sb.toString();
        // The flag is set only when a replace follows. Otherwise the next real user edit would be
        // skipped.
        if (!s.equals(editable.toString())) {
            this.skipNextChange = true;
            editable.replace(0, editable.length(), s);
        }
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int i, int i2, int i3) {
        int i4 = (i * 2) + 15;
        int i5 = i2 + 3;
        byte[] bArr = encodedStrings;
        int i6 = 91 - (i3 * 3);
        int i7 = 0;
        byte[] bArr2 = new byte[i4];
        if (bArr == null) {
            i6 = i4 + i6 + 10;
        }
        while (true) {
            bArr2[i7] = (byte) i6;
            i7++;
            if (i7 == i4) {
                return new String(bArr2, 0);
            }
            i5++;
            i6 = i6 + bArr[i5] + 10;
        }
    }
}
