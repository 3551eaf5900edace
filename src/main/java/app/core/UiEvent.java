/*
 * Pairs a UiEventType with one payload object, passed as the secondary value, with 0 as the base's
 * first value. Each getter calls requireEqual with the type its payload belongs to and then casts
 * getSecondary().
 */
package app.core;

import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.permissions.KisaComponent;

public final class UiEvent extends AbstractHolder<Integer, UiEventType> {
    public UiEvent(final UiEventType type, final Object secondary) {
        super(0, type, secondary);
    }

    public SettingTab2 getSettingItem() {
        requireEqual(UiEventType.SettingClicked);
        return (SettingTab2) getSecondary();
    }

    public AntivirusScanType getScanType() {
        requireEqual(UiEventType.TypedScanRequested);
        return (AntivirusScanType) getSecondary();
    }

    public boolean getAntiTheftFlag() {
        requireEqual(UiEventType.OpenAntiTheftPortal);
        // The unboxing cast throws NullPointerException on a null payload, as in getHelpId and
        // getPremiumWizardStep.
        return (boolean) getSecondary();
    }

    public int getHelpId() {
        requireEqual(UiEventType.OpenHelp);
        return (int) getSecondary();
    }

    public boolean isSafeBrowserEnabled() {
        requireEqual(UiEventType.OpenSafeBrowser);
        // Boolean.TRUE.equals gives false for a null or non-Boolean payload instead of throwing.
        return Boolean.TRUE.equals(getSecondary());
    }

    public boolean isBlockedContactsShown() {
        requireEqual(UiEventType.OpenAntispamBlockedContacts);
        return Boolean.TRUE.equals((Boolean) getSecondary());
    }

    public int getPremiumWizardStep() {
        requireEqual(UiEventType.OpenPremiumWizard);
        return (Integer) getSecondary();
    }

    public KisaComponent getPermissionComponent() {
        requireEqual(UiEventType.AskPermissions);
        return (KisaComponent) getSecondary();
    }
}
