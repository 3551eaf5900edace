package app.core;

import android.view.KeyEvent;
import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextKeyListener implements View.OnKeyListener {

  final SafeEditText safeEditText;

  public SafeEditTextKeyListener( SafeEditText editText ) {
    safeEditText = editText;
  }

  @Override
  public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
    if (SafeEditText.keyListenerOf( safeEditText ) != null) {
      return SafeEditText.keyListenerOf( safeEditText ).onKey(v, keyCode, event);
    }

    // Without a listener, returns false so the view's default key handling continues.
    return false;
  }
}
