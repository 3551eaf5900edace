/*
 * A list row that also handles PrivacyProtectionEvent, so the dialog can forward events to each
 * row.
 */
package app.core;

public interface PrivacyItem extends ListItem, EventHandler<PrivacyProtectionEvent> {
}
