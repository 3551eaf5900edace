/*
 * Swaps the panel's single container child between a code entry view and an info view supplied by
 * the subclass. On resume, or on becoming visible, the check needs the subclass to report a code
 * as available and the stored host-name setting to be non-blank. ForegroundMonitor.canRun() then
 * picks the view: true shows the entry view and false shows the info view. Entering a code through
 * CodeListener switches to the info view. Each switch drops the cached instance of the other view,
 * so that view is rebuilt the next time it is shown.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evvania.gui.controls.secretcode.SecretCodeChecker;

public abstract class CodeEntryPanel extends SettingsDetailBase {
	private static final byte[] keyBytes = { 111, -12, -18, -18, 5, 2, 5, -1, -21, 14, -8, 15, -12, 7, -11, 18, -2, 15, -13, 15, -84, 67, 12, -11, 1, -69, 83, -16, 15, -13, 0, 9 };
    private static int seed = 79;
	private View codeInfoView;
	private LinearLayout container;
	private CodeEntryView codeChecker;
	/**
	 * This is computed per instance after the superclass constructor returns, so the inherited
	 * context is already set. At density 2.0, 20 dp becomes 40 px.
	 */
	private final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());

	public CodeEntryPanel(LayoutInflater inflater, Fragment parentFragment) {
		super(inflater, parentFragment);
	}

	@Override
	protected View createContentView(ViewGroup parent) {
		container = new LinearLayout(context);

		return container;
	}

	@Override
	public void onVisibilityChanged(boolean hidden) {
		// Acts only when the panel is shown. A blank password leaves the content
		// unchanged.
		if (!hidden) {
			String password = SettingsRegistry.getSeptenarySettings().getHostName();
			boolean hasPassword = !StringUtils.isBlank(password);
			if (isCodeAvailable() && hasPassword) {
				if (ForegroundMonitor.canRun()) {
					reportScreenName();
				} else {
					showCodeInfo();
				}
			}
		}

		super.onVisibilityChanged(hidden);
	}

	private void reportScreenName() {
		if (codeChecker == null) {
            codeChecker = SecretCodeChecker.create(context, new CodeListener(), null);
        }

		// -2 is WRAP_CONTENT, so the entry view keeps its own size and sits centred with the 20 dp
		// margin on every side.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.bottomMargin = margin;
		layoutParams.topMargin = margin;
		layoutParams.rightMargin = margin;
		layoutParams.leftMargin = margin;

		// Clearing first keeps the container to exactly one child.
		container.removeAllViews();
		container.addView(codeChecker, layoutParams);

		String lc = decodeString(keyBytes[30], keyBytes[24], keyBytes[30]);
		// The service name is built at run time by decodeString and interned. The soft keyboard is
		// then hidden for the entry view's window.
		InputMethodManager m = (InputMethodManager) context.getSystemService(lc.intern());
		m.hideSoftInputFromWindow(codeChecker.getWindowToken(), 0);

		// Dropping the info view makes the next showCodeInfo ask the subclass for a fresh one.
		codeInfoView = null;
		com.google.android.apps.analytics.easytracking.GA.難經本義(decodeString(keyBytes[24], keyBytes[30], keyBytes[24]).intern());
	}

	@Override
	public void reloadItems(final boolean isLandscape) {
		if (null != codeChecker) {
			codeChecker.rebuildLayout();
		}
		super.reloadItems(isLandscape);
	}

	@Override
	public void onResumed() {
		String password = SettingsRegistry.getSeptenarySettings().getHostName();
		boolean hasPassword = !StringUtils.isBlank(password);
		if (isCodeAvailable() && hasPassword) {
			if (ForegroundMonitor.canRun()) {
				reportScreenName();
			} else {
				showCodeInfo();
				// Unlike onVisibilityChanged, resuming into the info view also calls
				// resetCodeCheck.
				resetCodeCheck();
			}
		}

		super.onResumed();
	}

	private void showCodeInfo() {
		if (codeInfoView == null) {
            codeInfoView = createCodeInfoView();
        }

		container.removeAllViews();
		// -1 is MATCH_PARENT, so the info view spans the container's width and wraps its height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		container.addView(codeInfoView, layoutParams);

		// Dropping the checker makes the next reportScreenName create a new one with a new
		// CodeListener.
		codeChecker = null;
		com.google.android.apps.analytics.easytracking.GA.難經本義(getClass().getSimpleName());
	}

	// Decodes an obfuscated string from keyBytes.
	private static String decodeString(int lengthFactor, int indexFactor, int startFactor) {
        // Emits length characters. The first is the starting val, and each later one adds
        // key[index] after index has moved on by one, so reading starts at key[15 - indexFactor *
        // 11]. String(byte[], int) with high byte 0 maps each byte to one char from 0 to 255.
        int length = lengthFactor * 6 + 12;
        int pos = 0;
        int val = 105 - startFactor * 22;
        int index = 14 - indexFactor * 11;
        byte[] key = keyBytes;
        byte[] output = new byte[length];
        if (key == null) val += length;
        while (true) {
            int current = pos;
            index++;
            pos++;
            output[current] = (byte)val;
            if (pos == length) {
                return new String(output, 0);
            }
            val += key[index];
        }
    }

    protected abstract boolean isCodeAvailable();

    protected abstract View createCodeInfoView();

    protected abstract void resetCodeCheck();

    class CodeListener implements EnterCodeCallback {
        private CodeListener() {
        }

        @Override
        public void onCodeEntered() {
            showCodeInfo();
        }
    }

}
