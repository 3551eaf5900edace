package app.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextClickListener implements View.OnClickListener {

  final SafeEditText safeEditText;

  public SafeEditTextClickListener( SafeEditText editText ) {
    safeEditText = editText;
  }

  @Override
  public void onClick(final View v) {
    // Shows the keyboard only when focused and not already showing. The user listener is called
    // either way.
    if (safeEditText.hasFocus() && !SafeEditText.getSecureKeyboard( safeEditText ).isShowing()) {
      safeEditText.showSecureKeyboard();
    }

    if (SafeEditText.getClickListener( safeEditText ) != null) {
      SafeEditText.getClickListener( safeEditText ).onClick(v);
    }
  }
}
