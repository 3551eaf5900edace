package app.core;

import com.norsavia.secureinput.widget.SafeEditText;

public class InvalidateRunnable implements Runnable {
  final SafeEditText.CursorBlinker cursorBlinker;

  public InvalidateRunnable( final SafeEditText.CursorBlinker cursorBlinker ) {
    this.cursorBlinker = cursorBlinker;
  }

  @Override
  public void run() {
    // invalidate() must run on the UI thread, so post this to that thread's Handler.
    cursorBlinker.getView().invalidate();
  }
}
