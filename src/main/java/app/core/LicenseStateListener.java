/*
 * Forwards each license state change to the event bus as a StateChanged event that carries the new
 * state.
 */
package app.core;

import com.evvania.licensing.LicenseEventType;

public final class LicenseStateListener
  implements LicenseListener {
  private final EventBus eventBus;

  public LicenseStateListener(EventBus eventBus)
  {
    this.eventBus = eventBus;
  }

  @Override
  public void onStateChanged(LicenseState2 state)
  {
    this.eventBus.publish(LicenseEventType.StateChanged.newEvent(state));
  }
}
