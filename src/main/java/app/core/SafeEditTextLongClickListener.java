package app.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextLongClickListener implements View.OnLongClickListener {

  final SafeEditText safeEditText;

  public SafeEditTextLongClickListener( SafeEditText editText ) {
    safeEditText = editText;
  }

  @Override
  public boolean onLongClick(final View v) {
    if (SafeEditText.getLongClickListener(safeEditText) != null) {
      SafeEditText.getLongClickListener(safeEditText).onLongClick(v);
    }

    // Always consumes the long click, even without a listener, so the default long-press handling
    // never runs.
    return true;
  }
}
