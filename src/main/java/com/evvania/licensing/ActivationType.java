package com.evvania.licensing;

/**
 * How the user started the licence activation that is in progress; LicenseController2 keeps it
 * until the result is reported.
 */
public enum ActivationType {
    InputCodeByHand,
    KPC,
    InappPurchase
}
