package com.dorrarex.components.healthcare;

/** What the healthcare service answers about the SDK's version. */
public enum HealthcareStatusType {
    NoInfo,
    UpdateAvailable,
    NoNeedToUpdate
}
