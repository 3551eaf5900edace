/*
 * Tracks one view's nested-scroll session and forwards its scroll and fling events, through
 * NestedScrollCompat2, to the one ancestor that accepted the session. startNestedScroll records
 * that ancestor and stopNestedScroll notifies and forgets it. Between those two calls the dispatch
 * methods reach that ancestor; outside a session, or while disabled, they return false without
 * calling anything.
 */
package app.core;

import android.view.View;
import android.view.ViewParent;

/**
 * Helper for implementing nested scrolling in custom views.
 */
public class NestedScrollHelper {

  private final View view;
  /**
   * Ancestor that accepted the current session; null when none is active, which makes every
   * dispatch method return false.
   */
  private ViewParent nestedScrollingParent;
  private int[] consumed;
  private boolean nestedScrollingEnabled;

  public NestedScrollHelper(View view) {
    this.view = view;
  }

  public void setNestedScrollingEnabled(boolean enabled) {
    // The reset runs whenever the helper was enabled before this call, even when enabled is true
    // again, so re-enabling also resets the view.
    if (nestedScrollingEnabled) {
      ViewUtils4.resetNestedScroll(view);
    }
    nestedScrollingEnabled = enabled;
  }

  public boolean isNestedScrollingEnabled() {
    return nestedScrollingEnabled;
  }

  public boolean hasNestedScrollingParent() {
    return nestedScrollingParent != null;
  }

  public boolean startNestedScroll(int axes) {
    // An active session is kept; the ancestor walk does not rerun, so the axes of a later start
    // are ignored.
    if (hasNestedScrollingParent()) {
      return true;
    }

    if (isNestedScrollingEnabled()) {
      ViewParent parent = view.getParent();
      View child = view;
      while (parent != null) {
        if (NestedScrollCompat2.onStartNestedScroll2(parent, child, view, axes)) {
          nestedScrollingParent = parent;
          NestedScrollCompat2.onNestedScrollAccepted2(parent, child, view, axes);
          return true;
        }

        // child tracks the parent's direct child on the path to view; a parent that is not a View
        // leaves it unchanged.
        if (parent instanceof View) {
          child = (View) parent;
        }
        parent = parent.getParent();
      }
    }

    return false;
  }

  public void stopNestedScroll() {
    if (nestedScrollingParent != null) {
      NestedScrollCompat2.onStopNestedScroll2(nestedScrollingParent, view);
      nestedScrollingParent = null;
    }
  }

  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
    if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
      if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
        int startX = 0;
        int startY = 0;
        // Window position is sampled before and after the parent handles the scroll, so
        // offsetInWindow gets how far the parent moved the view; for example, y 300 then 260 gives
        // -40.
        if (offsetInWindow != null) {
          view.getLocationInWindow(offsetInWindow);
          startX = offsetInWindow[0];
          startY = offsetInWindow[1];
        }

        NestedScrollCompat2.onNestedScroll2(nestedScrollingParent, view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        if (offsetInWindow != null) {
          view.getLocationInWindow(offsetInWindow);
          offsetInWindow[0] -= startX;
          offsetInWindow[1] -= startY;
        }

        return true;
      } else if (offsetInWindow != null) {
        offsetInWindow[0] = 0;
        offsetInWindow[1] = 0;
      }
    }
    return false;
  }

  public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
    if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
      if (dx != 0 || dy != 0) {
        int startX = 0;
        int startY = 0;
        if (offsetInWindow != null) {
          view.getLocationInWindow(offsetInWindow);
          startX = offsetInWindow[0];
          startY = offsetInWindow[1];
        }

        // Without a caller array, the parent writes into the reusable consumed field, which is
        // created on first need.
        if (consumed == null) {
          if (this.consumed == null) {
            this.consumed = new int[2];
          }
          consumed = this.consumed;
        }
        // Clearing first makes the result reflect only this call: with dx 10 and a parent taking
        // 4, consumed[0] is 4 and the method returns true.
        consumed[0] = 0;
        consumed[1] = 0;
        NestedScrollCompat2.onNestedPreScroll2(nestedScrollingParent, view, dx, dy, consumed);

        if (offsetInWindow != null) {
          view.getLocationInWindow(offsetInWindow);
          offsetInWindow[0] -= startX;
          offsetInWindow[1] -= startY;
        }
        return consumed[0] != 0 || consumed[1] != 0;
      } else if (offsetInWindow != null) {
        offsetInWindow[0] = 0;
        offsetInWindow[1] = 0;
      }
    }
    return false;
  }

  public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
    if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
      return NestedScrollCompat2.onNestedFling2(nestedScrollingParent, view, velocityX, velocityY, consumed);
    }
    return false;
  }

  public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    if (isNestedScrollingEnabled() && nestedScrollingParent != null) {
      return NestedScrollCompat2.onNestedPreFling2(nestedScrollingParent, view, velocityX, velocityY);
    }
    return false;
  }
}
