/*
 * Implements a password-style text field that keeps its text outside the base TextView buffer and
 * takes input from SecureKeyboardManager instead of the system input method. Each setText stores
 * the text as Base64 of its bytes XORed with a random per-process key, and keeps the base buffer
 * empty; getDisplayText decodes it on every read. Keys arrive through onKey, which edits the
 * decoded string at selectionIndex and stores it again. onDraw asks the inner TextLayout for
 * per-character widths, alignment, scroll and cursor position, then draws the characters, bullets
 * or hint itself, while a scheduled CursorBlinker toggles the cursor bar. Saved state parcels only
 * a cache key, the length, the cursor and two flags, and the encoded text waits in the in-memory
 * TextCache until restore takes it back.
 */
package com.norsavia.secureinput.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.SafeEditTextLongClickListener;
import app.core.SafeEditTextClickListener;
import app.core.SafeEditTextKeyListener;
import app.core.InvalidateRunnable;
import app.core.SafeEditTextStateCreator;
import app.core.SecureKeyboardManager;
import app.core.SecureKeyboardManager.KeyInputListener;

/**
 * SafeEditText replaces the default Android EditText field. Input comes
 * from the secure keyboard, which is shown when the view gains focus and
 * hidden when it loses focus. The text is kept encoded in memory.
 *
 * @see EditText
 * @see SecureKeyboardManager
 */
@PublicAPI
public final class SafeEditText
        extends EditText
        implements KeyInputListener {

    /** Align text vertically at the center. */
    public static final int ALIGN_CENTER_VERTICAL = 0;

    /** Align text vertically to the lower edge. */
    public static final int ALIGN_OFFSET_TO_LOWER_EDGE = 1;

    private static final String TAG = SafeEditText.class.getSimpleName();
    /**
     * When true, onDraw draws the decoded characters and getEditableText returns a copy; when
     * false, the bullets in maskedText are drawn instead.
     */
    private boolean showText = false;
    /**
     * Bullet string with one '•' per char of the last text set, rebuilt by setText and by
     * onRestoreInstanceState from the saved length.
     */
    private CharSequence maskedText;
    /**
     * Cursor position, from 0 to the decoded text length inclusive; moveCursor enforces this range
     * and every caller goes through it.
     */
    private int selectionIndex = 0;
    /**
     * Blink phase, flipped by CursorBlinker on each tick; drawCursorBar draws only while it is
     * true, and stopBlink resets it to false so the bar is erased.
     */
    private boolean cursorToggle = false;
    /**
     * Checked by startBlink, so a hidden cursor never gets a blink schedule.
     */
    private boolean cursorVisible = true;
    /**
     * Whether this view held focus when its window lost focus; onWindowFocusChanged restores the
     * keyboard and blinking on regain only if it did.
     */
    private boolean hadFocus;
    /**
     * Gravity requested by callers, kept here because setGravity hands LEFT to the base view;
     * TextLayout reads this value through getGravity.
     */
    private int gravity;
    /**
     * One scheduler thread per instance; its ticks run off the UI thread, which is why the blinker
     * only flips a flag and posts to the view's handler.
     */
    private final ScheduledExecutorService blinkExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null while blinking is scheduled; startBlink uses it to avoid scheduling a second task,
     * and stopBlink clears it.
     */
    private ScheduledFuture<?> blinkTask;
    private CursorBlinker blinker;
    /**
     * Base64 of the XORed text bytes, or the raw text in edit mode; an empty string when no text
     * is set.
     */
    private CharSequence text;
    private final TextLayout layout = new TextLayout();
    /**
     * Gets a synthetic ENTER or DEL event from onKey, and is installed as the base view's
     * OnKeyListener in onFinishInflate.
     */
    private OnKeyListener defaultKeyListener = new SafeEditTextKeyListener(this);
    private final SecureKeyboardManager secureKeyboard;
    /**
     * The three listener fields are filled by the overriding setters, which do not pass them to
     * the base view; the static accessors at the end of the class return them.
     */
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    private OnKeyListener keyListener;
    /**
     * Random UUID string per instance, used as the TextCache key; onRestoreInstanceState replaces
     * it with the key from the saved state.
     */
    private CharSequence cacheKey;
    private static int seed = 0x57;
    /**
     * Table read by decodeString as a run of deltas; single entries also serve as the offset,
     * length and key arguments passed to it. Literals of the form 0xFFFFFFxx are negative int
     * constants that fit in a byte, so they are stored as negative bytes.
     */
    private static final byte[] lookupBytes = new byte[] { 0x77, 0xFFFFFFC2,
            0xFFFFFFC6, 0x3, 0x1, 0xFFFFFFDA, 0x2B, 0xFFFFFFF6, 0x14, 0x0,
            0xFFFFFFD2, 0x27, 0xFFFFFFFB, 0xF, 0xFFFFFFFB, 0x0, 0x1,
            0xFFFFFFC6, 0x3, 0x13, 0xFFFFFFE8, 0x7, 0x41, 0xFFFFFFBE, 0x7,
            0x50, 0x1, 0xFFFFFFD8, 0x23, 0x11, 0xFFFFFFEF, 0x4, 0x7, 0xFFFFFFFF,
            0x1, 0xFFFFFFE4, 0x2E, 0xFFFFFFFF, 0x0, 0xFFFFFFEC, 0x14, 0x7,
            0xFFFFFFF8, 0xD, 0xA, 0xFFFFFFB3, 0x3, 0x27, 0xFFFFFFF8, 0x3, 0x15,
            0xFFFFFFAA, 0x4F, 0xA, 0x0, 0x3, 0xFFFFFFAE, 0x44, 0x5,
            0xFFFFFFBD, 0x52, 0x1, 0x6, 0xFFFFFFF8, 0xD, 0xFFFFFFF7, 0xF,
            0xFFFFFFF1, 0xFFFFFFBD, 0x50, 0x9, 0xFFFFFFFA, 0xFFFFFFF7, 0x5, 0xF,
            0xFFFFFFB0, 0x4E, 0xFFFFFFFB, 0x10, 0x2, 0xFFFFFFAF, 0x56,
            0xFFFFFFF6, 0xFFFFFFFF, 0xB, 0xFFFFFFB4, 0x51, 0x5, 0xFFFFFFB0, 0x47,
            0xE, 0x6, 0xFFFFFFEE, 0xD, 0xFFFFFFB6, 0x9, 0x0, 0x41, 0xFFFFFFC5,
            0x7, 0xFFFFFFF6, 0x9, 0x0, 0x41, 0xFFFFFFC5, 0xFFFFFFFB, 0x49,
            0x4, 0xF, 0xFFFFFFF1, 0xB, 0x1, 0xFFFFFFF4, 0xFFFFFFE9, 0xD, 0x1,
            0xFFFFFFEB, 0x14, 0x7, 0xFFFFFFF8, 0xD, 0xA, 0xFFFFFFD1, 0x2B,
            0xFFFFFFF6, 0x14, 0x0, 0xFFFFFFD2, 0x27, 0xFFFFFFFB, 0xF,
            0xFFFFFFFB, 0x0, 0x1, 0xFFFFFFC6, 0x3, 0x13, 0xFFFFFFE8, 0x7, 0x41,
            0xFFFFFFCA, 0xFFFFFFF6, 0x7, 0x50, 0x7, 0x4, 0x7, 0x1,
            0xFFFFFFED, 0x10, 0xFFFFFFFA, 0x11, 0xFFFFFFF6, 0x9, 0xFFFFFFF7,
            0xFFFFFFFB, 0x14, 0xFFFFFFE6, 0x14, 0x7, 0xFFFFFFF8, 0xD, 0xA,
            0xFFFFFFD1, 0x2B, 0xFFFFFFF6, 0x14, 0x0, 0xFFFFFFAF, 0x1F,
            0xFFFFFFE5, 0x7, 0x3F, 0xFFFFFFCC, 0xFFFFFFF6, 0x4F, 0xFFFFFFEC,
            0xC, 0x14, 0xFFFFFFD5, 0x2B, 0xFFFFFFF6, 0x14, 0x0, 0xFFFFFFF4, 0x1,
            0xFFFFFFBE, 0x1F, 0xFFFFFFE5, 0x7, 0x3F, 0xFFFFFFDB, 0xFFFFFFE7,
            0x4B, 0xC, 0xFFFFFFD5, 0x2B, 0xFFFFFFF6, 0x14, 0x0, 0xFFFFFFF4, 0x1,
            0xFFFFFFC6, 0x3, 0xFFFFFFF9, 0x1F, 0xFFFFFFE5, 0x7, 0x3F,
            0xFFFFFFDB, 0xFFFFFFE7, 0x4B, 0xC, 0xFFFFFFD5, 0x2B, 0xFFFFFFF6, 0x14,
            0x0, 0x2, 0xFFFFFFF0, 0x3, 0xC, 0xFFFFFFFB, 0xFFFFFFC5, 0x3,
            0xFFFFFFF9, 0x1F, 0xFFFFFFE5, 0x7, 0x3F };

    /**
     * Construct an empty EditText.
     *
     * @param argContext {@code Context}
     */
    public SafeEditText(final Context argContext) {
        this(argContext, null);
    }

    /**
     * Construct an empty EditText with argAttributeSet.
     *
     * @param argContext {@code Context}
     * @param argAttributeSet {@code AttributeSet}
     */
    public SafeEditText(final Context argContext, final AttributeSet argAttributeSet) {
        // Uses the platform editTextStyle as the default style attribute, as the base EditText
        // does.
        this(argContext, argAttributeSet, android.R.attr.editTextStyle);
    }

    /**
     * Construct an empty EditText with argAttributeSet and argDefStyle.
     *
     * @param argContext {@code Context}
     * @param argAttributeSet {@code AttributeSet}
     * @param argDefStyle default style
     */
    public SafeEditText(final Context argContext, final AttributeSet argAttributeSet, final int argDefStyle) {
        super(argContext, argAttributeSet, argDefStyle);
        // Marks the base view as a password field.
        setInputType(InputType.TYPE_CLASS_TEXT
                   | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Reads android:text from the attributes and routes it through the overriding setText, so
        // any XML text is encoded and the base buffer stays empty.
        this.setText(readThemeText(argContext, argAttributeSet, argDefStyle));
        this.secureKeyboard = SecureKeyboardManager.getInstance();
        // Replaces the default movement method so touches move selectionIndex through TextLayout
        // and drags scroll the drawn text.
        this.setMovementMethod(new MovementHandler());
        // A fresh key per instance keeps each view's cached text apart in TextCache.
        this.cacheKey = UUID.randomUUID().toString();
    }

    /**
     * (Part of public API) Dismisses secure keyboard.
     */
    public void dismissSecureKeyboard() {
        // Calls release on the manager, unlike hideSecureKeyboard, which calls hide and only when
        // the keyboard is visible.
        secureKeyboard.release();
    }

    /**
     * No-op: the field has one cursor index and no selection range.
     */
    @Override
    public void extendSelection(final int argIndex) {
    }

    @Override
    public Editable getEditableText() {
        // While text is hidden this returns null, so callers cannot read the plain text this way;
        // otherwise it returns a new Editable, and edits to it do not reach the stored text.
        return showText ? getText() : null;
    }

    @Override
    public int getGravity() {
        // Returns the requested gravity, not the LEFT held by the base view.
        return gravity;
    }

    @Override
    public int getSelectionStart() {
        // The start is the cursor index.
        return selectionIndex;
    }

    @Override
    public Editable getText() {
        // Decodes the stored text on each call and wraps it in a new Editable.
        return Editable.Factory.getInstance().newEditable(getDisplayText());
    }

    /**
     * (Part of public API) Gets the vertical text align.
     *
     * @return one of {@link #ALIGN_CENTER_VERTICAL} and {@link #ALIGN_OFFSET_TO_LOWER_EDGE}
     */
    public int getVerticalTextAlign() {
        final int align;

        // Only CENTER_VERTICAL maps to the center constant; TOP or no vertical bits fall to the
        // default, so TOP|LEFT reports ALIGN_OFFSET_TO_LOWER_EDGE.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                align = ALIGN_CENTER_VERTICAL;
                break;
            case Gravity.BOTTOM:
            default:
                align = ALIGN_OFFSET_TO_LOWER_EDGE;
        }
        return align;
    }

    /**
     * (Part of public API) Hides secure keyboard.
     */
    public void hideSecureKeyboard() {
        if (secureKeyboard.isVisible()) {
            secureKeyboard.hide();
        }
    }

    @Override
    public boolean isCursorVisible() {
        return cursorVisible;
    }

    /**
     * Tells whether this view should show texts.
     *
     * @return true if this view should show texts, false otherwise
     * @hide
     */
    public boolean isShowText() {
        return showText;
    }

    @Override
    protected void onConfigurationChanged(final Configuration argConfig) {
        // Release the secure keyboard on configuration change.
        secureKeyboard.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        logEvent(decodeString(129, lookupBytes[29], -lookupBytes[5]), new Object[0]);
        // Cancels the blink schedule before detaching, so no tick keeps posting to a view that is
        // no longer in a window.
        stopBlink();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas argCanvas) {
        // Null only when there is neither text nor hint; the base view then draws its own, empty,
        // buffer.
        final CharSequence visibleText = getVisibleText();
        if (visibleText == null) {
            super.onDraw(argCanvas);
        } else {
            // True only when showText is set and text is non-empty, that is, when the real
            // characters are drawn one by one.
            final boolean isTextToBeMasked = shouldShowMask();
            // Measures the string that will be drawn: decoded text char by char, or the bullets or
            // hint as one run, then sets alignment, cursor and scroll for this frame.
            layout.update(visibleText, isTextToBeMasked, selectionIndex);

            if (isTextToBeMasked) {
                drawDisplayText(argCanvas);
            } else {
                // Empty text means the visible string is the hint, so the hint color is used;
                // otherwise the string is the bullets.
                final int textColor = TextUtils.isEmpty(text)
                                    ? getCurrentHintTextColor()
                                    : getCurrentTextColor();
                drawHint(argCanvas, visibleText.toString(), textColor);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Make sure that this view is focusable
        setFocusable(true);
        if (!isInEditMode()) {
            // super is needed here because this class's own listener setters only store into
            // fields and its setKeyListener does nothing; null removes the base view's
            // KeyListener, so it cannot edit its own buffer.
            super.setOnLongClickListener(new SafeEditTextLongClickListener(this));
            super.setKeyListener(null);
            super.setOnClickListener(new SafeEditTextClickListener(this));
            super.setOnKeyListener(defaultKeyListener);
        }
    }

    @Override
    protected void onFocusChanged(final boolean argFocused,
                                  final int argDirection,
                                  final Rect argPreviouslyFocusedRect) {
        logEvent(decodeString(151, -lookupBytes[92], -lookupBytes[5]), hashCode(), argFocused);

        if (!isInEditMode()) {
            // The system soft keyboard is hidden on every focus change, gained or lost, so only
            // the secure keyboard is shown.
            hideIme();

            if (argFocused) {
                showSecureKeyboard();
                startBlink();
            } else {
                stopBlink();
                hideSecureKeyboard();
            }
        }
    }

    @Override
    public void onKey(final int argKeyCode) {
        // -4 and -5 are command codes; any other code is inserted as a character.
        switch (argKeyCode) {
            case -4: // Hide secure keyboard.
                secureKeyboard.hide();
                // After hiding the keyboard, an ENTER key-down is handed to the default listener.
                defaultKeyListener.onKey(this, KeyEvent.KEYCODE_ENTER, new KeyEvent(
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_ENTER
                ));
                break;
            case -5: // Delete
                final String argCurrentString = getDisplayText().toString();
                // At cursor 0 nothing is deleted, but the DEL event is still forwarded. Example:
                // "abc" with cursor 2 removes index 1, giving "ac" with cursor 1.
                if (selectionIndex > 0) {
                    setText(removeCharAt(argCurrentString, selectionIndex - 1));
                    moveCursor(selectionIndex - 1);
                }
                defaultKeyListener.onKey(this, KeyEvent.KEYCODE_DEL, new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL
                ));
                break;
            default: // character codes
                // The cast keeps the low 16 bits of the code. Text is set before the cursor moves
                // because moveCursor checks the new length: "ab" with cursor 1 and key 'x' gives
                // "axb", then cursor 2, which would fail against the old length.
                setText(insertCharAt(getDisplayText().toString(), selectionIndex, (char) argKeyCode));
                moveCursor(selectionIndex + 1);
                break;
        }
    }

    /**
     * Restore widget transient state from parcelable {@code argState}.
     * The text is taken back from {@link TextCache} by the saved key; the
     * cursor position and flags come from the saved state.
     *
     * @param argState a parcelable object that previously created by {@link #onSaveInstanceState()}
     */
    @Override
    public void onRestoreInstanceState(final Parcelable argState) {
        if (!(argState instanceof SavedState)) {
            super.onRestoreInstanceState(argState);
        } else {
            final SavedState savedState = (SavedState) argState;
            super.onRestoreInstanceState(savedState.getSuperState());
            cacheKey = savedState.savedText;
            // take removes the entry, so the cached text is consumed once; with no entry under the
            // key the text becomes empty.
            text = TextCache.getInstance().take(cacheKey);
            // A saved cursor beyond the restored text, for example when the cache had no entry,
            // falls back to 0 so moveCursor does not throw.
            if (savedState.selectionStart > getDisplayText().length()) {
                savedState.selectionStart = 0;
            }
            setShowText(savedState.showTextFlag);
            moveCursor(savedState.selectionStart);
            setCursorVisible(savedState.cursorVisibleFlag);
            // The bullets come from the saved length, not from the length of the restored text.
            maskedText = repeatChar(savedState.textLength, '•');
        }
    }

    /**
     * Save widget transient state into a parcelable {@code SavedState}.
     *
     * @return a parcelable object containing the current transient state of the widget
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the cache key goes into the parcel; the encoded text stays in process memory.
        state.savedText = cacheKey;
        state.textLength = getDisplayText().length();
        state.selectionStart = selectionIndex;
        state.showTextFlag = showText;
        state.cursorVisibleFlag = cursorVisible;

        // Stores the encoded text, not the plain text, under this view's key, replacing any
        // earlier entry for it.
        TextCache.getInstance().put(state.savedText, text);
        // Release the secure keyboard
        secureKeyboard.release();
        return (Parcelable) state;
    }

    @Override
    public void onWindowFocusChanged(final boolean argHasWindowFocus) {
        logEvent(decodeString(-lookupBytes[27], -lookupBytes[192], -lookupBytes[5]),
                  hashCode(), argHasWindowFocus);

        if (!argHasWindowFocus) {
            // Focus is captured before release so a later regain knows whether this view was the
            // one using the keyboard.
            hadFocus = isFocused();
            secureKeyboard.release();
            stopBlink();
        } else if (hadFocus) {
            showSecureKeyboard();
            startBlink();
        }
        logEvent(String.format(decodeString(lookupBytes[9], lookupBytes[89], lookupBytes[169]),
                argHasWindowFocus, hadFocus,
                isFocused(), isFocusable()), new Object[0]);
        super.onWindowFocusChanged(argHasWindowFocus);
    }

    @Override
    public void selectAll() {
    }

    @Override
    public void setCursorVisible(final boolean argVisible) {
        cursorVisible = argVisible;

        // When not focused only the flag changes; startBlink checks it at the next focus gain.
        if (isFocused()) {
            if (argVisible) {
                startBlink();
            } else {
                stopBlink();
            }
        }
    }

    @Override
    public void setGravity(final int argGravity) {
        // Let the base view render on the left; the requested gravity
        // is applied when the characters are drawn.
        super.setGravity(Gravity.LEFT);
        gravity = argGravity;
    }

    /**
     * Ignored so no caller can attach a KeyListener that would edit the base buffer.
     */
    @Override
    public void setKeyListener(final KeyListener keyListener) {
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // Stored only; the base view keeps the SafeEditTextClickListener set in onFinishInflate.
        clickListener = onClickListener;
    }

    @Override
    public void setOnKeyListener(final OnKeyListener onKeyListener) {
        keyListener = onKeyListener;
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener onLongClickListener) {
        longClickListener = onLongClickListener;
    }

    @Override
    public void setSelectAllOnFocus(final boolean selectAllOnFocus) {
        // Always passes false, whatever the caller asks.
        super.setSelectAllOnFocus(false);
    }

    @Override
    public void setSelection(final int index) {
        // Goes through moveCursor, so an index outside 0..length throws IllegalArgumentException.
        moveCursor(index);
    }

    @Override
    public void setSelection(final int start, final int stop) {
    }

    /**
     * Sets the flag to decide whether text is displayed on view or not.
     * If the flag is true, the text is displayed on view; otherwise, text
     * is not shown.
     *
     * @param whether text should be shown or not
     * @hide
     */
    public void setShowText(final boolean whether) {
        this.showText = whether;
        // Redraws so the switch between bullets and characters shows at once.
        this.invalidate();
    }

    @Override
    public void setText(final CharSequence argText, final BufferType argBufferType) {
        // Encodes the text into the text field; null or empty input stores an empty string.
        storeText(argText);
        maskedText = "";
        if (!TextUtils.isEmpty(argText)) {
            // One bullet per UTF-16 char: "pin1" gives "••••".
            maskedText = repeatChar(argText.length(), '•');
        }

        // Keep the underlying text buffer empty
        super.setText("", argBufferType);
    }

    /**
     * (Part of public API) Sets the vertical align for the text.
     *
     * @param textAlign One of {@link #ALIGN_CENTER_VERTICAL} and {@link #ALIGN_OFFSET_TO_LOWER_EDGE}
     */
    public void setVerticalTextAlign(final int textAlign) {
        final int vAlign;
        // Keeps the horizontal bits and replaces the vertical ones; this local hides the gravity
        // field.
        final int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (textAlign) {
            case ALIGN_CENTER_VERTICAL:
                vAlign = Gravity.CENTER_VERTICAL;
                break;
            case ALIGN_OFFSET_TO_LOWER_EDGE:
            default:
                // Unknown values fall here, so any value other than ALIGN_CENTER_VERTICAL aligns
                // to the bottom; RIGHT|TOP with ALIGN_CENTER_VERTICAL becomes
                // RIGHT|CENTER_VERTICAL.
                vAlign = Gravity.BOTTOM;
        }
        setGravity(vAlign | gravity);
    }

    /**
     * Shows secure keyboard.
     */
    public void showSecureKeyboard() {
        // The view's context must be an Activity; any other context fails this cast with
        // ClassCastException.
        secureKeyboard.attach((Activity) getContext());
        secureKeyboard.setKeyListener(this);
        // Passes the view's bottom edge in window coordinates to the manager.
        secureKeyboard.show(getScreenBottom());
    }

    /**
     * Saved state of the widget: text length, cursor position and flags.
     * The text itself is kept in {@link TextCache} under {@code savedText}.
     *
     * @see Parcelable
     * @see Parcel
     */
    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new SafeEditTextStateCreator();

        private boolean showTextFlag;
        private boolean cursorVisibleFlag;
        private int textLength;
        private int selectionStart;
        private CharSequence savedText;

        /**
         * Fields must be read in the same order writeToParcel writes them: length, cursor, flag
         * array, key.
         */
        private SavedState(final Parcel argParcel) {
            super(argParcel);
            textLength = argParcel.readInt();
            selectionStart = argParcel.readInt();

            final boolean[] flags = new boolean[2];
            // readBooleanArray needs an array of the written length, two here, or Parcel throws.
            argParcel.readBooleanArray(flags);
            showTextFlag = flags[0];
            cursorVisibleFlag = flags[1];
            savedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(argParcel);
        }

        /**
         * Delegates to the parcel constructor; the second argument is ignored.
         */
        public SavedState(final Parcel argParcel, final SafeEditTextLongClickListener argUnused) {
            this(argParcel);
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel argParcel, final int argFlags) {
            super.writeToParcel(argParcel, argFlags);
            argParcel.writeInt(textLength);
            argParcel.writeInt(selectionStart);
            argParcel.writeBooleanArray(new boolean[] {
                    showTextFlag,
                    cursorVisibleFlag
            });
            // The key is written last, after the base state, ints and flags.
            TextUtils.writeToParcel(savedText, argParcel, argFlags);
        }
    }

    /**
     * Process-wide map from a view's cache key to its encoded text, bridging onSaveInstanceState
     * and onRestoreInstanceState while the process lives.
     */
    static final class TextCache {

        /**
         * volatile lets the double-checked locking in getInstance publish a fully built instance
         * to other threads.
         */
        private static volatile TextCache instance;

        private Map<CharSequence, CharSequence> entries;

        private TextCache() {
            entries = new HashMap<>();
        }

        public static TextCache getInstance() {
            if (instance == null) {
                synchronized (TextCache.class) {
                    if (instance == null) {
                        instance = new TextCache();
                    }
                }
            }
            return instance;
        }

        /**
         * Removes and returns the entry, or returns an empty string when the key is absent, so
         * callers never get null.
         */
        public CharSequence take(final CharSequence key) {
            final CharSequence result = entries.remove(key);
            return result != null ? result : "";
        }

        public void put(final CharSequence key, final CharSequence value) {
            entries.put(key, value);
        }
    }

    /**
     * Geometry of one char: its index in the drawn string, its x offset from the start of the
     * text, and its advance width. Ordering is by index, which Collections.sort uses to undo the
     * shuffles in measureChars and drawDisplayText.
     */
    static class CharInfo
            implements Comparable {

        private int index;
        private float offset;
        private float width;

        CharInfo(final int argIndex) {
            index = argIndex;
            width = 0f;
            offset = 0f;
        }

        @Override
        public int compareTo(final Object argCharInfo) {
            return compareByIndex((CharInfo) argCharInfo);
        }

        public int compareByIndex(final CharInfo argCharInfo) {
            if (index > argCharInfo.index) {
                return 1;
            }
            if (index < argCharInfo.index) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Movement method driving touch handling: every event feeds a GestureDetector for drags, and a
     * finger lift moves the cursor to the char boundary under the touch.
     */
    class MovementHandler
            extends GestureDetector.SimpleOnGestureListener
            implements MovementMethod {

        private GestureDetector gestureDetector;

        private MovementHandler() {
            gestureDetector = new GestureDetector(getContext(), this);
        }

        public boolean canSelectArbitrarily() {
            return false;
        }

        @Override
        public void initialize(final TextView argTextView, final Spannable argSpan) {

        }

        @Override
        public boolean onDown(final MotionEvent e) {
            return true;
        }

        @Override
        public boolean onGenericMotionEvent(final TextView argTextView,
                                            final Spannable argSpan,
                                            final MotionEvent argMotionEvent) {
            // Generic, key and trackball events are not consumed here; text input arrives through
            // onKey.
            return false;
        }

        @Override
        public boolean onKeyDown(final TextView argTextView,
                                 final Spannable argSpan,
                                 final int keyCode,
                                 final KeyEvent argKeyEvent) {
            return false;
        }

        @Override
        public boolean onKeyOther(final TextView argTextView,
                                  final Spannable argSpan,
                                  final KeyEvent argKeyEvent) {
            return false;
        }

        @Override
        public boolean onKeyUp(final TextView argTextView,
                               final Spannable argSpan,
                               final int keyCode,
                               final KeyEvent argKeyEvent) {
            return false;
        }

        @Override
        public boolean onScroll(final MotionEvent e1,
                                final MotionEvent e2,
                                final float distX,
                                final float distY) {
            // scrollBy clamps to the allowed range; autoScrolled tells the next update to skip
            // scrolling back to the cursor, so the dragged position holds for that frame.
            layout.scrollBy(distX);
            layout.autoScrolled = true;
            invalidate();
            return true;
        }

        @Override
        public void onTakeFocus(final TextView argTextView, final Spannable argSpan, final int argDirection) {

        }

        @Override
        public boolean onTouchEvent(final TextView argTextView,
                                    final Spannable argSpan,
                                    final MotionEvent argMotionEvent) {
            // The detector sees every event first, so drags reach onScroll before the lift is
            // handled below.
            gestureDetector.onTouchEvent(argMotionEvent);
            switch (argMotionEvent.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    // With empty text only the hint is drawn, so a tap leaves the cursor at 0.
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    // Maps the touch x to a char boundary and validates it through moveCursor.
                    moveCursor(layout.indexAt(argMotionEvent.getX()));
                    break;
                default:
                    break;
            }
            // All touch events are consumed, so the base view does none of its own touch
            // selection.
            return true;
        }

        @Override
        public boolean onTrackballEvent(final TextView argTextView,
                                        final Spannable argSpan,
                                        final MotionEvent argMotionEvent) {
            return false;
        }
    }

    /**
     * Per-frame geometry for the custom drawing. Char offsets are relative to the text start; a
     * char is drawn at leftOffset - scrollX + offset, and scrollX stays between -alignOffset and
     * maxScroll.
     */
    class TextLayout {

        /**
         * Width kept after the last char for the cursor, and the width used for empty text.
         */
        private final float GAP = 4f;
        /**
         * Set by a user drag so the next update keeps the scroll instead of following the cursor;
         * update clears it.
         */
        private boolean autoScrolled = false;
        private List<CharInfo> charInfos;
        /**
         * Left shift applied for horizontal gravity, set by computeLeftOffset.
         */
        private float leftOffset = 0f;
        /**
         * Cursor x relative to the text start.
         */
        private float cursorX = 0f;
        private float scrollX = 0f;
        /**
         * With maxScroll, sets the range scrollX may take when text is wider than the content
         * area; both are 0 when it fits.
         */
        private float alignOffset = 0f;
        private float maxScroll = 0f;

        private TextLayout() {
        }

        /**
         * Gets all widths in one getTextWidths call, then adds them up: widths 10, 12, 8 give
         * offsets 0, 10, 22.
         */
        private void buildCharInfos(final CharSequence argCharSequence) {
            final TextPaint paint = getPaint();
            final int length = argCharSequence.length();
            final float[] widths = new float[length];
            paint.getTextWidths(argCharSequence, 0, argCharSequence.length(), widths);
            final List<CharInfo> result = new ArrayList<>(length);
            float currentOffset = 0f;
            for (int i = 0; i < length; i++) {
                CharInfo charInfo = new CharInfo(i);
                charInfo.offset = currentOffset;
                charInfo.width = widths[i];
                currentOffset += widths[i];
                result.add(charInfo);
            }
            this.charInfos = result;
        }

        private void clampScroll() {
            // good going negative means scrollX is below -alignOffset, and bad going negative
            // means it is above maxScroll; each case snaps scrollX to that bound. Example:
            // maxScroll 30 and scrollX 45 give bad -15, so scrollX becomes 30.
            final float good = alignOffset + scrollX;
            final float bad = maxScroll - scrollX;
            if (good < 0) {
                scrollX -= good;
            } else if (bad < 0) {
                scrollX += bad;
            }
        }

        private void computeAlignment() {
            // Finds how far the text overflows the content area. Example: content 200, text 260,
            // delta 60; CENTER gives alignOffset 30 and maxScroll 30, RIGHT gives 60 and 0, LEFT
            // gives 0 and 60.
            final float totalPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
            final float fullWidth = getWidth() - totalPadding;
            final float totalWidth = getTotalWidth();
            final int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (totalWidth > fullWidth) {
                final float delta = totalWidth - fullWidth;
                switch (horizontalGravity) {
                    case Gravity.CENTER_HORIZONTAL:
                        alignOffset = delta / 2f;
                        maxScroll = alignOffset;
                        break;
                    case Gravity.RIGHT:
                        alignOffset = delta;
                        maxScroll = 0f;
                        break;
                    case Gravity.LEFT:
                        alignOffset = 0f;
                        maxScroll = delta;
                        break;
                    default:
                        alignOffset = 0f;
                        maxScroll = 0f;
                }
            } else {
                alignOffset = 0f;
                maxScroll = 0f;
            }
        }

        private void computeCursorX(final int argSelectionIndex) {
            // Empty text puts the cursor at 0; an index equal to the count puts it after the last
            // char. An index above the count would throw here, which moveCursor's range check
            // prevents.
            if (charInfos.size() == 0) {
                cursorX = 0;
                return;
            }
            if (argSelectionIndex == charInfos.size()) {
                final CharInfo lastCharInfo = charInfos.get(charInfos.size() - 1);
                cursorX = lastCharInfo.offset + lastCharInfo.width;
                return;
            }
            final CharInfo charInfo = charInfos.get(argSelectionIndex);
            cursorX = charInfo.offset;
        }

        private void computeLeftOffset() {
            // LEFT and any other gravity leave the offset at 0. Example: content 200, text 120
            // gives 40 for CENTER and 76 for RIGHT after subtracting GAP. CENTER goes negative
            // when the text overflows.
            float option = 0f;
            final float totalPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
            final float fullWidth = getWidth() - totalPadding;
            final float totalWidth = getTotalWidth();
            final int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            switch (horizontalGravity) {
                case Gravity.CENTER_HORIZONTAL:
                    option = (fullWidth - totalWidth) / 2f;
                    break;
                case Gravity.RIGHT:
                    option = fullWidth - totalWidth - GAP;
                    break;
                case Gravity.LEFT:
                default:
                    break;
            }
            leftOffset = option;
        }

        private void scrollToIndex(final int argSelectionIndex) {
            final float totalPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
            final float width = getWidth() - totalPadding;
            computeAlignment();
            // Text that fits needs no scrolling, so scroll resets to 0.
            if (alignOffset == 0 && maxScroll == 0) {
                scrollX = 0;
                return;
            }

            float startEdge = alignOffset + scrollX;
            float currentCharOffset = getCharOffset(argSelectionIndex);
            float previousCharOffset = getCharOffset(argSelectionIndex - 1);
            // Scrolls left when the char before the cursor would start at or before the visible
            // start edge, and right when the char after it, or GAP at the end, would pass the
            // right edge; otherwise the scroll is only clamped. Example: width 200, maxScroll 60,
            // scrollX 0 and cursor at end with cursorX 260 gives 264 > 200, so scrollBy(64), which
            // is clamped to 60.
            if ((cursorX - previousCharOffset) <= startEdge) {
                scrollBy(-(startEdge - cursorX + previousCharOffset));
            } else if ((cursorX + currentCharOffset) > (startEdge + width)) {
                scrollBy(cursorX + currentCharOffset - width - startEdge);
            } else {
                clampScroll();
            }
        }

        private float getCharOffset(final int index) {
            // Width of the char at index: 0 before the start and GAP just past the end.
            if (index < 0) {
                return 0;
            }
            if (index == charInfos.size()) {
                return GAP;
            }
            return charInfos.get(index).width;
        }

        public float getLineHeight() {
            final Paint.FontMetrics fm = getPaint().getFontMetrics();
            // Line height is the font's top-to-bottom extent, not its ascent-to-descent.
            final float lineHeight = Math.abs(fm.top) + Math.abs(fm.bottom);
            return lineHeight;
        }

        /**
         * Measures each char alone, in shuffled order, so each width is that char's own advance;
         * sorting by index afterwards lets the offsets be summed left to right.
         */
        private void measureChars(final CharSequence argCharSequence) {
            final TextPaint paint = getPaint();
            final int length = argCharSequence.length();
            final List<CharInfo> result = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                CharInfo charInfo = new CharInfo(i);
                result.add(charInfo);
            }
            // Measure the characters in random order
            Collections.shuffle(result);
            final char[] charBuffer = new char[1];
            final float[] widthBuffer = new float[1];
            for (int i = 0; i < result.size(); i++) {
                final CharInfo charInfo = result.get(i);
                charBuffer[0] = argCharSequence.charAt(charInfo.index);
                paint.getTextWidths(charBuffer, 0, 1, widthBuffer);
                charInfo.width = widthBuffer[0];
            }
            // Restore index order
            Collections.sort(result);
            float currentOffset = 0f;
            for (int i = 0; i < length; i++) {
                final CharInfo charInfo = result.get(i);
                charInfo.offset = currentOffset;
                currentOffset += charInfo.width;
            }
            charInfos = result;
        }

        public float getBaseline() {
            final Paint.FontMetrics fm = getPaint().getFontMetrics();
            // Adds the top extent to the vertical offset; the top padding comes from the
            // translation in applyClip.
            final float baseline = getVerticalOffset() + Math.abs(fm.top);

            return baseline;
        }

        public float getCursorX() {
            // Cursor position in the translated canvas coordinates used for drawing.
            return cursorX + leftOffset - scrollX;
        }

        public int indexAt(final float argFloat) {
            // A touch at or left of the text start maps to index 0.
            float startEdge = leftOffset - scrollX;
            if ((argFloat <= startEdge)) {
                return 0;
            }
            float endEdge = startEdge;
            int i = 0;
            // Stops at the first char whose start lies right of the touch, then steps back one
            // when the touch is nearer that char's start than its end. Example: widths of 10 from
            // x 0 and a touch at 14 break at i 2 (20 to 30); 6 < 16, so the result is 1.
            for (i = 0; i < charInfos.size(); i++) {
                startEdge = endEdge;
                endEdge += charInfos.get(i).width;
                if (startEdge > argFloat) {
                    break;
                }
            }
            if (Math.abs(argFloat - startEdge) < Math.abs(endEdge - argFloat)) {
                i--;
            }

            return i;
        }

        public void scrollBy(final float argDistanceX) {
            // Every scroll change is clamped at once.
            scrollX += argDistanceX;
            clampScroll();
        }

        public void update(final CharSequence argString,
                           final boolean argIsMasked,
                           final int argCurrentSelectionIndex) {
            // The list is rebuilt before the offsets, because getTotalWidth reads it, and cursorX
            // is set before scrollToIndex uses it.
            if (argIsMasked) {
                measureChars(argString);
            } else {
                buildCharInfos(argString);
            }
            computeLeftOffset();
            computeCursorX(argCurrentSelectionIndex);

            if (autoScrolled) {
                autoScrolled = false;
            } else {
                scrollToIndex(argCurrentSelectionIndex);
            }
        }

        public float getVerticalOffset() {
            // Example: content height 100 and line height 30 give 70 for BOTTOM and 35 for
            // CENTER_VERTICAL; TOP or no vertical gravity gives 0.
            float option = 0f;
            final float lineHeight = getLineHeight();

            final float totalPadding = getExtendedPaddingTop() + getExtendedPaddingBottom();
            final float fullHeight = getHeight() - totalPadding;

            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    option = fullHeight - lineHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    option = (fullHeight / 2) - (lineHeight / 2);
                    break;
                case Gravity.TOP:
                default:
                    option = 0f;
                    break;
            }

            return option;
        }

        public float getTotalWidth() {
            // Empty text still takes GAP width so the cursor has room.
            if (charInfos.size() == 0) {
                return GAP;
            }
            CharInfo charInfo = charInfos.get(charInfos.size() - 1);
            return charInfo.offset + charInfo.width;
        }

        public float getVisibleWidth() {
            // Despite its name, this returns the x at which the first char is drawn.
            return leftOffset - scrollX;
        }
    }

    /**
     * Event log; does nothing.
     *
     * @param argFormat format string
     * @param argArgs arguments
     */
    private void logEvent(final String argFormat, final Object... argArgs) {
    }

    /**
     * Runs on the blink executor's thread; it only flips the blink flag and posts to the UI thread
     * through the view's handler.
     */
    public class CursorBlinker implements Runnable {

        /**
         * One runnable, created with this blinker, is posted on every tick.
         */
        private final Runnable posterRunnable = new InvalidateRunnable(this);

        private CursorBlinker() {
        }

        public SafeEditText getView() {
            return SafeEditText.this;
        }

        @Override
        public void run() {
            cursorToggle = !cursorToggle;

            final Handler handler = getHandler();
            // getHandler is null while the view is not attached, so that tick only flips the flag.
            if (handler != null) {
                handler.post(posterRunnable);
            }
        }
    }

    /**
     * Random XOR key for the stored text.
     */
    private static final byte[] xorKey;

    static {
        // A new 256-byte key is made once per class load, so text encoded by one process can only
        // be decoded in that process, which matches the in-memory TextCache.
        xorKey = new byte[256];
        final SecureRandom random = new SecureRandom();
        random.nextBytes(xorKey);
    }

    private boolean shouldShowMask() {
        // True when real chars should be drawn: showText set and text not empty.
        return showText && !TextUtils.isEmpty(text);
    }

    private void stopBlink() {
        if (blinkTask == null) {
            return;
        }
        // cancel(false) lets a tick already running finish; the reset and invalidate below erase
        // the cursor bar.
        blinkTask.cancel(false);
        blinkTask = null;
        blinker = null;
        cursorToggle = false;
        invalidate();
    }

    private int getScreenBottom() {
        final int[] locations = new int[] {
                0, 0
        };
        // Window coordinates: a view at y 300 and 48 tall gives 348.
        getLocationInWindow(locations);
        final int y = locations[1];

        return y + getHeight();
    }

    private void hideIme() {
        final InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(decodeString(lookupBytes[84], lookupBytes[21], lookupBytes[169] + 1));
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Clips the canvas to inside padding and scrolled offset.
     *
     * @param canvas {@code Canvas}
     */
    private void applyClip(final Canvas canvas) {
        final int paddingLeft = getCompoundPaddingLeft();
        final int paddingTop = getCompoundPaddingTop();
        final int paddingRight = getCompoundPaddingRight();
        final int paddingBottom = getCompoundPaddingBottom();

        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        final int right = getRight();
        final int left = getLeft();
        final int bottom = getBottom();
        final int top = getTop();

        // Save drawing state
        canvas.save();
        final int endTopOffset = getExtendedPaddingTop();
        final int endBottomOffset = getExtendedPaddingBottom();
        // Determine clip rectangle
        final int clipLeft = paddingLeft + scrollX;
        final float clipTop = (scrollY == 0) ? 0f : endTopOffset + scrollY;
        final int clipRight = right - left - paddingRight + scrollX;
        // The bottom clip drops the bottom padding unless the vertical scroll equals the base
        // layout's height minus the inner height.
        final int clipBottom = bottom - top + scrollY - ((scrollY == getLayout().getHeight() - (bottom - top - paddingBottom - paddingTop)) ? 0
                : endBottomOffset);
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        // Translate to current scrolled location
        canvas.translate(paddingLeft, endTopOffset);
    }

    private void startBlink() {
        // Already blinking, or cursor hidden, means there is nothing to schedule.
        if (blinkTask != null) {
            return;
        }
        if (!isCursorVisible()) {
            return;
        }
        blinker = new CursorBlinker();
        // First tick runs at once, then every 500 ms, so the bar shows at once and a full on-off
        // cycle takes one second.
        blinkTask = blinkExecutor.scheduleAtFixedRate(
                blinker, 0, 500, TimeUnit.MILLISECONDS
        );
    }

    private CharSequence getDisplayText() {
        // Decodes on every call; in edit mode the text is stored raw, so it is returned as is.
        return isInEditMode() ? this.text : decodeText(this.text.toString());
    }

    private CharSequence readThemeText(final Context argContext,
                                       final AttributeSet argAttributeSet,
                                       final int argDefStyle) {
        // Resolves android:text from the XML attributes and default style; getText gives null when
        // it is not set.
        final TypedArray a = argContext.getTheme().obtainStyledAttributes(
                argAttributeSet,
                new int[] {
                        android.R.attr.text
                },
                argDefStyle,
                0
        );
        final CharSequence result = a.getText(0);
        // The TypedArray must be recycled once the value is read.
        a.recycle();
        return result;
    }

    private String repeatChar(final int n, final char ch) {
        String result = "";
        // Zero or negative counts give an empty string.
        if (n > 0) {
            final char[] repeatedChars = new char[n];
            Arrays.fill(repeatedChars, ch);
            result = new String(repeatedChars);
        }
        return result;
    }

    /**
     * Builds argLength + 5 bytes: the first is argKey + 73, and each next adds the following table
     * entry minus 2, reading from index 155 - argOffset on. The bytes become chars with a zero
     * high byte, and the string is interned.
     */
    private static String decodeString(final int argOffset,
                                       final int argLength,
                                       final int argKey) {
        final byte[] b = lookupBytes;
        final int length = argLength + 5;
        int index = 154 - argOffset;
        int j = 0;
        int k = argKey + 73;
        final byte[] result = new byte[length];
        final int last = length - 1;
        if (b == null) {
            k = index + k - 2;
        }
        while (true) {
            result[j] = (byte) k;
            final int current = j;
            index++;
            j++;
            if (current == last) {
                return new String(result, 0).intern();
            }
            k = k + b[index] - 2;
        }
    }

    /**
     * The key repeats every 256 bytes. XOR undoes itself, so the same call encodes and decodes:
     * 0x41 with key byte 0x0F gives 0x4E, and again gives 0x41.
     */
    private byte[] xorWithKey(final byte[] a) {
        final byte[] out = new byte[a.length];
        for (int i = 0, j = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ xorKey[j++]);
            if (j >= xorKey.length) {
                j = 0;
            }
        }
        return out;
    }

    /**
     * Saves text using xor way.
     */
    private void storeText(final CharSequence displayText) {
        // Empty input is stored as an empty string, which decodes back to empty text.
        text = "";
        if (!TextUtils.isEmpty(displayText)) {
            text = (isInEditMode()) ? displayText : encodeText(displayText.toString());

        }
    }

    private String encodeText(final String text) {
        // Encoding runs in this order: default-charset bytes, then XOR with the key, then Base64;
        // decodeText undoes it in reverse.
        return Base64.encodeToString(
                xorWithKey(text.getBytes(Charset.defaultCharset())), Base64.DEFAULT
        );
    }

    private String decodeText(final String text) {
        try {
            // The charset name comes from decodeString; an unsupported name surfaces as
            // IllegalStateException.
            final String result = new String(xorWithKey(Base64.decode(
                    text.getBytes(Charset.defaultCharset()),
                    Base64.DEFAULT
            )), decodeString(lookupBytes[6] + 1, lookupBytes[9], lookupBytes[177]));
            return result;
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String removeCharAt(final String string, final int index) {
        // A null string or an index outside 0..length-1 returns the input unchanged. Example:
        // "abc" at 1 gives "ac".
        if (string == null || index < 0 || index > string.length() - 1) {
            return string;
        }
        final StringBuilder sb = new StringBuilder(
                string.length() - 1
        );
        if (index > 0) {
            sb.append(string.substring(0, index));
        }
        if (index < string.length() - 1) {
            sb.append(string.substring(index + 1));
        }
        return sb.toString();
    }

    private String insertCharAt(final String string,
                                final int index,
                                final char ch) {
        // The index may equal the length, which appends: "ab" at 2 with 'c' gives "abc".
        if (string == null || index < 0 || index > string.length()) {
            return string;
        }
        final StringBuilder sb = new StringBuilder(
                string.length() + 1
        );
        if (index > 0) {
            sb.append(string.substring(0, index));
        }
        sb.append(ch);
        if (index < string.length()) {
            sb.append(string.substring(index));
        }
        return sb.toString();
    }

    private void moveCursor(final int index) {
        // The valid range is 0 to the decoded length inclusive; anything else throws
        // IllegalArgumentException with a message formatted from the length and the index.
        if (index < 0 || index > getDisplayText().length()) {
            throw new IllegalArgumentException(String.format(
                    decodeString(108, 60, lookupBytes[9]),
                            getDisplayText().length(), index
            ));
        }
        selectionIndex = index;
        // Redraw so the cursor bar and scroll follow the new index.
        invalidate();
    }

    private CharSequence getVisibleText() {
        CharSequence visibleText = null;
        if (!TextUtils.isEmpty(text)) {
            // Non-empty text shows either decoded chars or bullets; empty text falls back to the
            // hint, and null means neither.
            visibleText = showText ? getDisplayText() : maskedText;
        } else if (!TextUtils.isEmpty(getHint())) {
            visibleText = getHint();
        }
        return visibleText;
    }

    private void drawDisplayText(final Canvas argCanvas) {
        applyClip(argCanvas);

        final TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // This is the same list the layout holds, so it is shuffled and then sorted back in place
        // before indexAt or computeCursorX next read it by position.
        final List<CharInfo> charInfos = layout.charInfos;
        // The cursor bar is drawn before the chars.
        drawCursorBar(argCanvas, paint);

        final char[] charBuffer = new char[1];
        final CharSequence displayText = getDisplayText();
        // Draw the characters in random order
        Collections.shuffle(charInfos);
        for (CharInfo charInfo : charInfos) {
            charBuffer[0] = displayText.charAt(charInfo.index);
            // Each char is drawn at its own measured x, so the shuffled order changes only the
            // draw order, not the image.
            argCanvas.drawText(
                    charBuffer, 0, 1,
                    layout.getVisibleWidth() + charInfo.offset,
                    layout.getBaseline(),
                    paint
            );
        }
        // Restore index order
        Collections.sort(charInfos);
        // Undoes the save made in applyClip.
        argCanvas.restore();
    }

    private void drawHint(Canvas argCanvas, String argHint, int argTextColor) {
        applyClip(argCanvas);

        // Works on a copy of the view's paint, so the color set here does not stay on the view's
        // paint.
        final TextPaint paint = new TextPaint(getPaint());
        paint.setColor(argTextColor);
        drawCursorBar(argCanvas, paint);
        // Bullets or hint are drawn as one string from the text start.
        argCanvas.drawText(argHint, layout.getVisibleWidth(), layout.getBaseline(), paint);
        argCanvas.restore();
    }

    private void drawCursorBar(Canvas argCanvas, TextPaint argPaint) {
        // Draws only in the on phase of the blink.
        if (cursorToggle) {
            final float x = layout.getCursorX();
            final float top = layout.getVerticalOffset();
            final float bottom = top + layout.getLineHeight();
            final TextPaint cursorPaint = new TextPaint(argPaint);
            // A 2 px white line with a 2 px black line just to its right keeps the bar visible on
            // light and dark backgrounds.
            cursorPaint.setColor(Color.WHITE);
            cursorPaint.setStrokeWidth(2f);
            argCanvas.drawLine(x, top, x, bottom, cursorPaint);
            cursorPaint.setColor(Color.BLACK);
            argCanvas.drawLine(x + 2f, top, x + 2f, bottom, cursorPaint);
        }
    }

    /**
     * Gets onKeyListener.
     *
     * @return onKeyListener
     */
    public static OnKeyListener keyListenerOf(final SafeEditText argEditText) {
        // Returns the listener kept by setOnKeyListener; the base view never receives it.
        return argEditText.keyListener;
    }

    /**
     * Gets onLongClickListener.
     *
     * @return longClickListener
     */
    public static OnLongClickListener getLongClickListener(final SafeEditText argEditText) {
        // Returns the listener kept by setOnLongClickListener, not the one installed on the base
        // view.
        return argEditText.longClickListener;
    }

    /**
     * Gets onClickListener.
     *
     * @return onClickListener
     */
    public static OnClickListener getClickListener(final SafeEditText argEditText) {
        // Returns the listener kept by setOnClickListener, not the one installed on the base view.
        return argEditText.clickListener;
    }

    /**
     * Gets SecureKeyboardManager.
     *
     * @return SecureKeyboardManager
     */
    public static SecureKeyboardManager getSecureKeyboard(final SafeEditText argEditText) {
        // Returns the shared manager obtained in the constructor.
        return argEditText.secureKeyboard;
    }
}
