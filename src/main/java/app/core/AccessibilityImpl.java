/*
 * Adapts the accessibility helpers to the Accessibility interface. Status checks and opening
 * settings go through AccessibilityUtils, using the registry's component name. The shared registry
 * pushes state changes back through onStateChanged, and they are passed on to one optional
 * listener.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.norsavia.accessibility.Accessibility;
import com.norsavia.accessibility.AccessibilityStateListener;
import com.norsavia.accessibility.OpenAccessibilitySettingsException;

public class AccessibilityImpl implements Accessibility, StateListener {

  private Context context;
  private AccessibilityStateListener stateListener;

  public AccessibilityImpl(Context ctx) {
    this.context = ctx;
    // Registering here keeps each instance subscribed to the shared registry's state changes from
    // construction on.
    AccessibilityHandlerRegistry.getInstance(context).addListener(this);
  }

  @Override
  public boolean isSettingsOn() {
    return AccessibilityUtils.isServiceEnabled(context,
        AccessibilityHandlerRegistry.getInstance(context).getComponentName());
  }

  @Override
  public void openSettings() throws OpenAccessibilitySettingsException {
    try {
      AccessibilityUtils.openAccessibilitySettings(context);
    } catch (ActivityNotFoundException e) {
      // A missing settings screen surfaces as ActivityNotFoundException and is turned into the
      // interface's own exception.
      throw new OpenAccessibilitySettingsException();
    }
  }

  @Override
  public void setStateListener(AccessibilityStateListener listener) {
    // Only one listener is kept: a new call replaces the previous one, and null stops forwarding.
    this.stateListener = listener;
  }

  @Override
  public void onStateChanged(boolean state) {
    // State changes that arrive before any listener is set are dropped.
    if (this.stateListener != null) {
      stateListener.onAccessibilityStateChanged(state);
    }
  }

}
