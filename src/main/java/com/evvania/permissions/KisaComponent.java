package com.evvania.permissions;

/**
 * The protection components whose runtime permissions are checked and requested together:
 * anti-virus, anti-phishing, anti-phishing in SMS, anti-spam, anti-theft and privacy protection.
 */
public enum KisaComponent {
    AV,
    AP,
    ApSMS,
    AS,
    AT,
    PP
}
