/*
 * Event that carries a PrivacyProtectionEventType to the privacy rows. The constructor stores 0 as
 * the primary value, and getContactCount() calls requireEqual(ContactsChanged) before reading the
 * count from the secondary slot.
 */
package app.core;

import com.evvania.privacyprotection.PrivacyProtectionEventType;

public final class PrivacyProtectionEvent extends AbstractHolder<Integer, PrivacyProtectionEventType> {
  public PrivacyProtectionEvent(PrivacyProtectionEventType eventType,
      Object validator) {
    super(0, eventType, validator);
  }

  public int getContactCount() {
    this.requireEqual(PrivacyProtectionEventType.ContactsChanged);
    return (Integer) this.getSecondary();
  }
}
