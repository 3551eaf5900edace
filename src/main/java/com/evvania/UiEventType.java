package com.evvania;

import app.core.UiEvent;

/**
 * Requests the user interface publishes on the event bus; the main screen's EventHandlerImpl
 * carries each one out.
 */
public enum UiEventType {
    SettingClicked,
    SettingChangeRequested,
    SettingsOpenRequested,
    ShowCompound,
    UpdateLicenseInfo,
    LicensePurchaseRequested,
    OpenStatuses,
    CloseStatuses,
    ScanCancelRequested,
    ScanRequested,
    TypedScanRequested,
    BasesUpdateRequested,
    BasesUpdateCancelRequested,
    ShowAntivirusMonitorModeDialog,
    OpenAntivirusSettings,
    ConfigurePrivacyProtection,
    OpenPrivacyProtectionDialog,
    ChangePrivacyProtectionMode,
    OpenPrivacyProtectionHiddenContacts,
    OpenAntiTheftPortal,
    ShowAccountNotValidatedDialog,
    OpenAntiSpamFilterDialog,
    OpenAntispamWizard,
    OpenAntispamSettings,
    OpenAntispamBlockedContacts,
    OpenAntispamAllowedContacts,
    OpenAntiphishingSettings,
    OpenSmsAntiphishingSettings,
    ShowGpsDisabledDialog,
    ShowDeviceAdminDialog,
    EnableDeviceAdmin,
    ShareApp,
    OpenHelp,
    OpenSafeBrowser,
    OpenPremiumWizard,
    ShowAgreementUpdatedWizard,
    ShowSafeBrowserWizard,
    ShowSafeBrowserInstructionWizard,
    ShowSetDefaultBrowserDialog,
    ShowEnableAccessibilityDialog,
    ShowSafeBrowserOffDialog,
    ShowKsnSkippedIssue,
    ShowWearableReadyIssue,
    AskPermissions,
    ShowWatchInstructions;

    public UiEvent newEvent() {
        return new UiEvent(this, null);
    }

    /**
     * The payload is read back through the UiEvent getter that belongs to this type.
     */
    public UiEvent newEvent(Object payload) {
        return new UiEvent(this, payload);
    }
}
