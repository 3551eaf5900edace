/*
 * Hosts the numeric keypad used to type a code. rebuildLayout inflates the keypad into this
 * LinearLayout, caches the input field and hint label, and routes every key to one
 * KeyPadClickListener. That listener edits the field and reports each change, clear request or
 * submission to the CodeEntryListener given through setListener. setListener must come first,
 * since it triggers the first build. showMessage swaps in a formatted hint and resets the field;
 * decodeString supplies the system service name and the hint prefix and suffix from the byte
 * table.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.hero.R;

public class CodeEntryView
    extends LinearLayout
{
    /**
     * Byte table read by decodeString. Some entries also serve as its arguments, so editing one
     * can change several derived strings.
     */
    private static final byte[] keyBytes = {0x77, (byte) -25, (byte) -29, (byte) -62, 0x32, 0x11, 0x7, 0xe, (byte) -76, 0x4b, 0x14, 0x5, 0xb, 0xb, (byte) -45, (byte) -19, 0x9, 0x4b, 0x8, (byte) -38, 0, 0x10, 0, (byte) -6, 0x24, (byte) -3, 0x20, (byte) -2, 0xe, 0x7, (byte) -13, 0x12, 0xd, 0, 0xe, (byte) -3, 0x1b, (byte) -7, 0x15, (byte) -5, 0x3b,
            (byte) -28};
    private static int buttonIdBase = 58;
    private EditText codeInput;
    private CodeEntryListener listener;
    private TextView hintView;
    /**
     * -1 matches no Configuration orientation value, so the first rebuildLayout call always
     * inflates.
     */
    private int lastOrientation = -1;

    public CodeEntryView(Context context)
    {
        this(context, null);
    }

    public CodeEntryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setListener(CodeEntryListener listener)
    {
        this.listener = listener;
        // rebuildLayout calls listener.setSubmitEnabled, so the listener must be assigned before
        // the build. A null listener would throw there.
        this.rebuildLayout();
    }

    public EditText getCodeInput()
    {
        // Null until the first rebuildLayout, and replaced by a new view on each orientation
        // change.
        return codeInput;
    }

    public TextView getHintView()
    {
        return hintView;
    }

    public void rebuildLayout()
    {
        Configuration configuration = this.getResources().getConfiguration();
        // Re-inflates only when the orientation differs from the last build. Repeat calls with the
        // same configuration keep the current views and typed text.
        if (lastOrientation != configuration.orientation) {
            lastOrientation = configuration.orientation;
            // Old children are removed so the new keypad is not stacked on top of them. Text in
            // the old field is not carried over.
            this.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(decodeString(keyBytes[20], keyBytes[12], -keyBytes[25]).intern());
            inflater.inflate(R.layout.kis_enter_code, this, true);

            codeInput = (EditText) findViewById(R.id.CodeText);
            hintView = (TextView) findViewById(R.id.TextEnterCode);

            // One listener instance serves all thirteen keys and tells them apart by view tag, not
            // by id.
            View.OnClickListener keyPadClickListener = new KeyPadClickListener();
            findViewById(R.id.EraseBtn).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button00).setOnClickListener(keyPadClickListener);
            findViewById(R.id.activity_button).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button02).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button03).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button04).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button05).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button06).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button07).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button08).setOnClickListener(keyPadClickListener);
            findViewById(R.id.Button09).setOnClickListener(keyPadClickListener);
            findViewById(R.id.ButtonMenu).setOnClickListener(keyPadClickListener);
            findViewById(R.id.ButtonEnter).setOnClickListener(keyPadClickListener);
            // Every rebuild starts with submit disabled and the field unfocused, whatever state
            // the previous layout had.
            listener.setSubmitEnabled(false);
            codeInput.clearFocus();
        }
    }

    private void performKeyFeedback()
    {
        // Sound and haptics run before the key is handled, so a key that changes nothing still
        // clicks.
        playSoundEffect(SoundEffectConstants.CLICK);
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public void showToast(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
    }

    public void setPassword(String password) {
        codeInput.setText(password);
    }

    public void showMessage(int resourceId)
    {
        TextView hintView = this.getHintView();
        Context context = this.getContext();
        // The prefix and suffix wrap the resource text, and the combined string is rendered
        // through Html.fromHtml.
        String hintPrefix = decodeString(keyBytes[20] + 1, keyBytes[31], keyBytes[20]).intern();
        String hintSuffix = decodeString(keyBytes[20] + 1, keyBytes[20], keyBytes[11]).intern();
        String hintMessage = hintPrefix + context.getString(resourceId) + hintSuffix;
        String currentText = hintView.getText().toString();
        // Returns before touching the field when this message is already shown, so repeated calls
        // don't clear the code again.
        if (currentText.contains(context.getString(resourceId))) {
            return;
        }

        hintView.setText(Html.fromHtml(hintMessage));
        EditText codeInput = this.getCodeInput();
        codeInput.setText("");
        listener.onCodeChanged("");
        listener.onCodeHintUpdated();
        // The watcher gets the hint text as it was before this change, together with the label and
        // the field.
        TextWatcher codeInputCallbackAdapter = new CodeTextWatcher(this, hintView, currentText, codeInput);
        codeInput.addTextChangedListener(codeInputCallbackAdapter);
    }

    // Decodes an obfuscated string constant
    private static String decodeString(int seed, int size, int start)
    {
        // Produces size + 4 chars. The first value is 108 - seed * 48, and each next value adds
        // keyBytes[index] - 8, reading from index start * 7 + 4 upward. For example, seed 2 starts
        // at 12, and start 1 reads from keyBytes[11]. The last read is keyBytes[start * 7 + size +
        // 6], which must fall inside the 42-entry table.
        int length = size + 4;
        int index = start * 7 + 4;
        byte[] data = keyBytes;
        int pos = 0;
        int value = 108 - seed * 48;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + value - 8;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + data[index] - 8;
            index++;
        }
    }

    class KeyPadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            performKeyFeedback();
            // A tag that is not a String or not numeric throws here.
            String buttonTag = (String) view.getTag();
            int buttonId = Integer.valueOf(buttonTag);
            EditText eText = getCodeInput();

            // Tags 0-9 are digits, 10 erases, 11 opens the menu, 12 submits
            if (buttonId < 10) {
                // The tag text itself is appended, so the digit typed is whatever the tag holds.
                eText.append(buttonTag);
                listener.onCodeChanged(eText.getText().toString());
            } else if (buttonId == 10) {
                Editable text = eText.getText();
                if (text != null) {
                    int txtEnd = text.length();
                    // Erase on an empty field does nothing and sends no change.
                    if (txtEnd > 0) {
                        text.delete(txtEnd - 1, txtEnd);
                        listener.onCodeChanged(text.toString());
                    }
                }
            } else if (buttonId == 11) {
                listener.onCodeCleared();
            } else if (buttonId == 12) {
                Editable text = eText.getText();
                // Only a null Editable shows the toast. An empty field is still submitted as an
                // empty string.
                if (text == null) {
                    showToast(R.string.str_enter_code_toast);
                    return;
                }
                String code = text.toString();
                listener.onCodeSubmitted(code);
            }
        }
    }
}
