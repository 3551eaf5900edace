package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norsavia.secureinput.widget.Keyboard;
import com.norsavia.secureinput.widget.KeyboardLayout;
import com.norsavia.secureinput.widget.KeyboardView;
import com.norsavia.secureinput.widget.SecureInputMethodSettings;
import com.norsavia.secureinput.widget.WindowSecureInputMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p> SecureKeyboardManager 클래스로 보안 키패드를 콘트롤합니다.</p>
 * <b>-[주의사항]</b><br/>
 * SecureKeyboardManager가 호출하는 화면의 메시지의 관리는 레퍼런스 화면에서 처리합니다.<br/>
 * SecureKeyboardManager로부터 이벤트를 받고 화면의 메시지를 처리합니다.
 */
public final class SecureKeyboardManager implements KeyboardView.OnKeyboardActionListener {

    /**
     * 레퍼런스 화면에서 보안 키패드로부터 keycode를 event로 받는 리스너 클래스
     */
    public interface KeyInputListener {
        void onKey(int keyCode);
    }

    // 암호화된 문자열 데이터
    private static final byte[] encodedStrings = {27, -110, 114, -36, 1, 35, -26, -20, 81, -1, 9, -87, 14,
            -11, 12, 72, -80, -2, 9, -4, 12, -17, -7, 54, -44, 11, -1, 43, 26, -5, -63, 41, 27, -75, 6, -20, 54, -44,
            11, -1, -14, 57, 26, -5, -78, 1, 30, -34, 13, -14, 0, 75, -1, 9, -87, 14, -11, 12, 72, -80, -2, 9, -4, 12,
            -17, -7, 54, -44, 11, -1, 43, 26, -5, -63, 1, 28, -19, -7, 7, 4, -18, 14, 61, -1, 9, -87, 14, -11, 12, 72,
            -80, -2, 9, -4, 12, -17, -7, 54, -44, 11, -1, 43, 26, -5, -63, -19, -1, 1, -13, 13, -9, 11, -2, 69, -84, 5,
            79, -65, -2, -17, 11, -13, 13, -11, -5, 89, -67, 2, -13, 71, -77, 84, -66, -3, 69, -78, -7, 9, 0, 62, 14,
            -36, -37, 5, 68, -89, 10, -6, 85, -67, 2, -11, 0, 76, -80, -2, 13, -11, 15, -17, 13, 31, -41, -3, 74, -1,
            -22, 13, 7, -16, 17, -19, 5, -3, -33, 79, -65, -21, 21, -8, -3, 11, -1, -10, 7, 69, -75, 6, -20, 23, -13,
            14, -17, 14, 68, -76, 11, -24, 10, -6, 1, 1, 69, 14, -33, -51, 84, -76, 7, 4, -18, -1, 84, -79, 1, 9, 69,
            -75, 6, -20, 23, -13, 14, -17, 14, 68, -77, -8, 2, -1, 84, -66, -3, 69, -83, 3, 11, 2, -6, 3, -3, 4, 1, 54,
            14, -35, -30, -11, 0, 76, -51, -18, -15, 0, 11, -5, 7, -12, 69, -51, -3, 0, 25, -26, -20, 23, -13, 14, -17,
            14, 24, -21, -24, 10, -6, 1, 76, -1, 1, 26, -17, -19, 4, 76, -1, 9, -87, 14, -11, 12, 72, -84, 15, -19, 4,
            58, 26, -5, -78};

    private static int decoderSeed = 183;

    private final static boolean isLegacySdk = android.os.Build.VERSION.SDK_INT < 11;

    private boolean hapticEnabled = false;

    private int vibrateDuration = 0;

    private KeyInputListener keyListener;

    private final List<Keyboard> keyboards = new ArrayList<>();
    private final List<Keyboard> shiftedKeyboards = new ArrayList<>();

    private int currentIndex = 0;

    private boolean isShowing = false;

    private float savedViewY;
    private int savedHeightOffset = 0;
    private boolean shiftedState = false;

    private Vibrator vibrator;

    private WindowSecureInputMode inputMode;
    private KeyboardDialog keyboardDialog;

    private View focusedView;
    private Activity activity;
    private int themeResId = 0;

    private static volatile SecureKeyboardManager instance;

    private SecureKeyboardManager() {
    }

    /**
     * {@link SecureKeyboardManager}의 유일 instance를 호출
     *
     * @return {@link SecureKeyboardManager}의 유일 instance.
     */
    public static SecureKeyboardManager getInstance() {
        // Lazy singleton using double-checked locking. The second null test inside the lock stops
        // two threads that both saw null from creating two managers, and the volatile field makes
        // the finished object visible to other threads.
        if (null == instance) {
            synchronized (SecureKeyboardManager.class) {
                if (null == instance) {
                    instance = new SecureKeyboardManager();
                }
            }
        }
        return instance;
    }

    private static void logDebug(String msg, Object... args) {
    }

    // 키가 눌렸을 때 호출되며, 설정된 경우 진동을 울림
    @Override
    public void 難經本義(int primaryCode) {
        logDebug(decodeString(encodedStrings[51], encodedStrings[78], encodedStrings[31]), primaryCode);
        if (hapticEnabled) {
            vibrator.vibrate(vibrateDuration);
        }
    }

    @Override
    public void 僅輸入原文(int primaryCode) {
        logDebug(decodeString(encodedStrings[164] - 1, encodedStrings[78], encodedStrings[129] - 1), primaryCode);
    }

    // 키 코드에 따라 키보드 전환, shift, 숨기기 또는 리스너 전달을 처리
    @Override
    public void 難經本義(int primaryCode, int[] keyCodes) {
        // Codes -2, -1 and -3 are handled here and never reach the listener. 10 is passed on as
        // -4, and every other code, -5 included, is passed on unchanged.
        logDebug(decodeString(-encodedStrings[30], encodedStrings[78], encodedStrings[50]), primaryCode,
                Arrays.toString(keyCodes));
        if (primaryCode == -2) {
            // Wraps back to the first layout after the last one. The size is never zero once
            // attach() has run, because loadKeyboards() throws on an empty layout list.
            currentIndex = (currentIndex + 1) % keyboards.size();
            // A layout switch always starts unshifted, so the next -1 shifts the new layout.
            shiftedState = false;
            keyboardDialog.setKeyboard(keyboards.get(currentIndex));
        } else if (primaryCode == -1) {
            shiftedState = !shiftedState;
            if (shiftedState) {
                // shiftedKeyboards has one entry per entry of keyboards, and the entry is null
                // where the layout has no shifted id. In that case the shift flag still flips but
                // the shown keyboard stays the same.
                Keyboard shiftedKeyboard = shiftedKeyboards.get(currentIndex);
                if (shiftedKeyboard != null) {
                    keyboardDialog.setKeyboard(shiftedKeyboard);
                }
            } else {
                keyboardDialog.setKeyboard(keyboards.get(currentIndex));
            }
        } else if (primaryCode == -3) {
            hide();
        } else if (primaryCode == 10) { // return
            notifyKey(-4);
        } else if (primaryCode == -5) {
            notifyKey(-5);
        } else {
            notifyKey(primaryCode);
        }
    }

    private void notifyKey(int keyCode) {
        // Keys typed before setKeyListener() is called, or after it is given null, are dropped.
        if (keyListener == null) {
            return;
        }
        keyListener.onKey(keyCode);
    }

    @Override
    public void 難經本義(CharSequence text) {
        logDebug(decodeString(-encodedStrings[234], encodedStrings[78], 274), text);

    }

    @Override
    public void 一難() {
    }

    @Override
    public void 僅輸入原文() {
    }

    @Override
    public void 難經本義() {
    }

    @Override
    public void 難經本義卷上() {
    }

    /**
     * 보안 키패드를 보여주는 API
     *
     * @param totalHeight 패닝 거리 계산에 쓰이는 높이
     */
    public void show(int totalHeight) {
        // show() and hide() need attach() to have run, and they fail again after release(), which
        // clears activity.
        if (activity == null) {
            int start = -encodedStrings[3];
            throw new IllegalStateException(decodeString(encodedStrings[27] - 1, start, start | 0x41));
        }

        // Repeated show() calls return early, so the window offsets are saved only once.
        if (isShowing) {
            return;
        }

        // The window is adjusted before the dialog is shown, using the height of the current
        // keyboard.
        adjustWindowForKeyboard(totalHeight);
        keyboardDialog.show();

        isShowing = true;
    }

    /**
     * 보안 키패드를 숨기는 API
     */
    public void hide() {
        if (activity == null) {
            int start = -encodedStrings[3];
            throw new IllegalStateException(decodeString(encodedStrings[27] - 1, start, start | 0x41));
        }

        if (!isShowing) {
            return;
        }
        // The window is restored before the dialog goes away.
        restoreWindow();
        keyboardDialog.hide();
        isShowing = false;
    }

    @SuppressLint("NewApi")
    private void adjustWindowForKeyboard(int totalHeight) {
        if (inputMode == WindowSecureInputMode.Unchanged) {
            return;
        }

        // The keyboard height is kept so the pan and resize math uses the same value that the
        // dialog uses for its own size.
        savedHeightOffset = keyboardDialog.getKeyboardHeight();
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        final int screenHeight = displayMetrics.heightPixels;

        if (inputMode == WindowSecureInputMode.AdjustResize) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(activity.getWindow().getAttributes());
            // Resize mode shrinks the activity window to the part above the keyboard, pinned to
            // the top.
            layoutParams.height = screenHeight - savedHeightOffset;
            layoutParams.gravity = Gravity.TOP;
            activity.getWindow().setAttributes(layoutParams);
        } else if (inputMode == WindowSecureInputMode.AdjustPan) {
            final int upwardMargin = SecureInputMethodSettings.難經本義卷上();
            // How far the content must rise. For example, totalHeight 1500, keyboard 700, screen
            // 1920 and margin 40 give delta 320, so the first child of the decor view moves to y =
            // -320. If delta is zero or less nothing moves, focusedView stays null, and
            // restoreWindow() does nothing.
            int delta = totalHeight + savedHeightOffset - screenHeight + upwardMargin;
            if (delta > 0) {
                ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
                if (window.getChildCount() > 0) {
                    focusedView = window.getChildAt(0);
                    savedViewY = focusedView.getY();
                    focusedView.setY(-delta);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void restoreWindow() {
        if (inputMode == WindowSecureInputMode.Unchanged) {
            return;
        }
        if (inputMode == WindowSecureInputMode.AdjustResize) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(activity.getWindow().getAttributes());
            // -1 is MATCH_PARENT, so the window gets its full height back.
            layoutParams.height = -1;
            activity.getWindow().setAttributes(layoutParams);
        } else if (inputMode == WindowSecureInputMode.AdjustPan) {
            if (focusedView != null) {
                focusedView.setY(savedViewY);
                focusedView = null;
            }
        }
    }

    /**
     * 매니저 객체를 초기화하는 API
     *
     * @param activity 화면에서 키보드를 사용할 activity
     */
    @SuppressLint("InlinedApi")
    public void attach(Activity activity) {
        // Attaching the same activity again keeps the current dialog, keyboards and layout index.
        if (this.activity != null && this.activity.equals(activity)) {
            return;
        }

        // A keypad that is showing is released first, so the old activity's window is restored
        // while activity still points to it.
        if (isShowing) {
            release();
        }
        this.activity = activity;

        hapticEnabled = SecureInputMethodSettings.六難();
        if (hapticEnabled) {
            vibrateDuration = SecureInputMethodSettings.論脈之陰陽虛實();
            byte seed = encodedStrings[50];
            vibrator = (Vibrator) this.activity.getSystemService(decodeString(97, seed, seed | 0xa3));
        }

        this.themeResId = android.R.style.Theme_Translucent_NoTitleBar;

        keyboardDialog = new KeyboardDialog(activity, themeResId, new KeyEvent.DispatcherState());
        // On API levels below 11 the pan mode is replaced by resize, because pan moves the content
        // with View.setY, which those levels lack.
        if (isLegacySdk) {
            SecureInputMethodSettings.難經本義(0);
            if (SecureInputMethodSettings.難經本義() == WindowSecureInputMode.AdjustPan) {
                SecureInputMethodSettings.setWindowSecureInputMode(WindowSecureInputMode.AdjustResize);
            }
        }
        // The mode is read once per attach. Later changes to the settings take effect only on the
        // next attach.
        this.inputMode = SecureInputMethodSettings.難經本義();

        // Keyboards are built after the dialog exists, because their size depends on the padding
        // of the dialog's view.
        loadKeyboards();
        keyboardDialog.setOnKeyboardActionListener(this);
        // attach() always shows the first layout, unshifted.
        keyboardDialog.setKeyboard(keyboards.get(currentIndex));
    }

    private void loadKeyboards() {
        keyboards.clear();
        shiftedKeyboards.clear();

        List<KeyboardLayout> layouts = SecureInputMethodSettings.僅輸入原文();
        if (layouts.size() == 0) {
            byte seed = encodedStrings[50];
            int start = seed | 0x28;
            throw new IllegalStateException(decodeString(seed, start, start | 0x82));
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        KeyboardView keyboardView = keyboardDialog.getKeyboardView();
        // The space given to each keyboard is the display size minus the view's padding on each
        // side.
        int screenWidth = displayMetrics.widthPixels - keyboardView.getPaddingLeft() - keyboardView.getPaddingRight();
        int screenHeight = displayMetrics.heightPixels - keyboardView.getPaddingTop() - keyboardView.getPaddingBottom();

        for (KeyboardLayout layout : layouts) {
            keyboards.add(createKeyboard(layout.getKeyboardId(), screenWidth, screenHeight));
            if (layout.getShiftedKeyboardId() != 0) {
                shiftedKeyboards.add(createKeyboard(layout.getShiftedKeyboardId(), screenWidth, screenHeight));
            } else {
                shiftedKeyboards.add(null);
            }
        }

        shiftedState = false;
        currentIndex = 0;
    }

    private Keyboard createKeyboard(int layoutId, int screenWidth, int screenHeight) {
        if (!isLegacySdk) {
            return new Keyboard(activity, layoutId, 0, screenWidth, screenHeight); // 3.0 이상
        }

        return new Keyboard(activity, layoutId);
    }

    /**
     * SecureKeyboardManager 객체를 release 하는 API
     */
    public void release() {
        // Does nothing if not attached. Afterwards show() and hide() throw until attach() is
        // called again.
        if (activity != null) {
            hide();
            keyboardDialog.dismiss();
            keyboardDialog = null;

            activity = null;
        }
    }

    /**
     * 현재 보안 키패드가 show 되었는지 확인하는 API
     *
     * @return 현재 보안 키패드가 show된 상태가 true, hide된 상태이면 false
     */
    public boolean isVisible() {
        return this.isShowing;
    }

    /**
     * 레퍼런스 화면에서 keyboard로부터 이벤트를 받는 리스너 객체를 설정하는 API
     *
     * @param listener 화면의 레퍼런스에서 불러오는 어댑터 객체
     */
    public void setKeyListener(KeyInputListener listener) {
        this.keyListener = listener;
    }

    // 암호화된 문자열 데이터에서 문자열을 복원
    private static String decodeString(int lengthOffset, int startOffset, int dataOffset) {
        // Builds a string of 105 - lengthOffset bytes. For example, 100 gives 5 bytes. The first
        // byte is 118 - startOffset, and each next byte subtracts the next table entry, starting
        // at dataOffset + 4.
        int length = 105 - lengthOffset;
        byte[] data = encodedStrings;
        int index = 0;
        int dataIndex = dataOffset + 4;
        int value = 118 - startOffset;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        if (data == null) {
            value += -lastIndex;
            dataIndex++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == lastIndex) {
                return new String(result, 0).intern();
            }
            index++;
            value += -data[dataIndex];
            dataIndex++;
        }
    }
}
