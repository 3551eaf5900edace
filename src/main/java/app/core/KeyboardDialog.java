package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.norsavia.secureinput.widget.Keyboard;
import com.norsavia.secureinput.widget.KeyboardView;
import com.norsavia.secureinput.widget.SecureInputMethodSettings;

class KeyboardDialog extends Dialog {

    // 암호화된 문자열 데이터
    private static final byte[] encodedStrings = {92, -117, 79, 61, -38, -3, -6, 0, 38, -25, -16, 11, -8, 10};

    private static int decoderSeed = 188;

    private final KeyEvent.DispatcherState dispatcherState;

    private KeyboardView keyboardView;

    public KeyboardDialog(Context context, int theme, KeyEvent.DispatcherState dispatcherState) {
        super(context, theme);

        this.dispatcherState = dispatcherState;
        configureWindow(context);
    }

    // 암호화된 문자열 데이터에서 문자열을 복원
    private static String decodeString(int start, int dataOffset, int lengthOffset) {
        // Builds a string of 11 - 2 * lengthOffset bytes. For example, 2 gives 7 bytes. The first
        // byte is start * 2 + 73, and each next byte subtracts the next table entry plus 1,
        // starting at 4 - 4 * dataOffset.
        byte[] data = encodedStrings;
        int length = 11 - lengthOffset * 2;
        int value = start * 2 + 73;
        int dataIndex = 3 - dataOffset * 4;
        int index = 0;
        byte[] result = new byte[length];
        if (data == null) {
            value = value + -length - 1;
        }
        while (true) {
            int current = index;
            dataIndex++;
            index++;
            result[current] = (byte) value;
            if (index == length) {
                return new String(result, 0);
            }
            value = value + -data[dataIndex] - 1;
        }
    }

    private void configureWindow(Context context) {

        // The window sits at the bottom and spans the full width. setDimension() relies on this
        // gravity.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        byte seed = encodedStrings[7];
        layoutParams.setTitle(decodeString(seed, seed, seed).intern());
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // FLAG_DIM_BEHIND is in the mask but not in the flags, so the dim is cleared.
        // FLAG_NOT_FOCUSABLE keeps input focus in the activity's window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND
        );

        keyboardView = new KeyboardView(context, null);
        keyboardView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        ));

        keyboardView.setBackgroundColor(SecureInputMethodSettings.getKeyboardViewBgColor());
        keyboardView.setPadding(SecureInputMethodSettings.七難(),
                SecureInputMethodSettings.八難(),
                SecureInputMethodSettings.論王脈(),
                SecureInputMethodSettings.論寸口脈平而死者());
        keyboardView.setShuffleKeys(SecureInputMethodSettings.isShuffleKeysEnabled());

        setContentView(keyboardView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Clears key tracking, so a press begun before the focus change is not continued
        // afterwards.
        dispatcherState.reset();
    }

    @Override
    public void show() {
        // The height is measured on every show, because setKeyboard() may have switched to a
        // keyboard of another height.
        int totalHeight = getKeyboardHeight();
        setDimension(totalHeight);
        super.show();
    }

    int getKeyboardHeight() {
        return keyboardView.僅輸入原文().僅輸入原文() + keyboardView.getPaddingTop() + keyboardView.getPaddingBottom();
    }

    KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public void setDimension(int totalHeight) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Only exact TOP or BOTTOM gravity counts as horizontal. Any other value treats
        // totalHeight as the width.
        if (layoutParams.gravity == Gravity.TOP || layoutParams.gravity == Gravity.BOTTOM) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = totalHeight;
        } else {
            layoutParams.width = totalHeight;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(layoutParams);
    }

    public void setKeyboard(Keyboard keyboard) {
        keyboardView.setKeyboard(keyboard);
    }

    public void setOnKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener) {
        keyboardView.setOnKeyboardActionListener(listener);
    }
}
