package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norsavia.secureinput.widget.KeyboardView;

public class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener {

  final KeyboardView keyboardView;

  public KeyboardGestureListener( KeyboardView keyboardView ) {
    super();

    this.keyboardView = keyboardView;
  }

  @Override
  public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                         final float velocityX, final float velocityY) {
    // Flings are ignored while the keyboard is animating.
    if (KeyboardView.isAnimating( keyboardView )) {
      return false;
    }

    float absVelocityX = Math.abs(velocityX);
    float absVelocityY = Math.abs(velocityY);
    float deltaX = e2.getX() - e1.getX();
    float deltaY = e2.getY() - e1.getY();
    int halfWidth = keyboardView.getWidth() / 2;
    int halfHeight = keyboardView.getHeight() / 2;

    boolean handled = false;
    // The 1000 unit gives pixels per second, matching the fling velocity arguments.
    KeyboardView.getVelocityTracker( keyboardView ).computeCurrentVelocity(1000);
    final float vx = KeyboardView.getVelocityTracker( keyboardView ).getXVelocity();
    final float vy = KeyboardView.getVelocityTracker( keyboardView ).getYVelocity();

    // A right fling must beat the minimum velocity, be mostly horizontal and travel more than half
    // the width. For a width of 600, deltaX must exceed 300.
    if (
       velocityX > KeyboardView.getMinVelocity( keyboardView ) &&
       absVelocityY < absVelocityX &&
       deltaX > halfWidth
       )
    {
      // With snap on, a tracker velocity below a quarter of the fling velocity reports a gesture
      // instead of changing the page.
      if (KeyboardView.isSnapEnabled( keyboardView ) && (vx < (velocityX / 4))) {
        handled = true;
      } else {
        keyboardView.nextPage();
        return true;
      }
    } else if (
       velocityX < -KeyboardView.getMinVelocity( keyboardView ) &&
       absVelocityY < absVelocityX
       && deltaX < -halfWidth
       )
    {
      if (KeyboardView.isSnapEnabled( keyboardView ) && (vx > (velocityX / 4))) {
        handled = true;
      } else {
        keyboardView.previousPage();
        return true;
      }
    } else if (
        velocityY < -KeyboardView.getMinVelocity( keyboardView ) &&
        absVelocityX < absVelocityY &&
        deltaY < -halfHeight
        )
    {
      if (KeyboardView.isSnapEnabled( keyboardView ) && (vy > (velocityY / 4))) {
        handled = true;
      } else {
        keyboardView.expand();
        return true;
      }
    } else if (
        velocityY > KeyboardView.getMinVelocity( keyboardView ) &&
        absVelocityX < absVelocityY / 2 &&
        deltaY > halfHeight
        )
    {
      if (KeyboardView.isSnapEnabled( keyboardView ) && (vy < (velocityY / 4))) {
        handled = true;
      } else {
        keyboardView.collapse();
        return true;
      }
    }

    // fireGesture runs only when snap held the action back, and the method still returns false.
    if (handled) {
      KeyboardView.fireGesture(
          keyboardView,
          KeyboardView.getGestureDirection( keyboardView ),
          KeyboardView.getGestureMode( keyboardView ),
          KeyboardView.getGestureSource( keyboardView ),
          e1.getEventTime()
      );
    }

    return false;
  }
}
