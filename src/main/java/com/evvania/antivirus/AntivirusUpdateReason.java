package com.evvania.antivirus;

/**
 * Why a database update was started.
 */
public enum AntivirusUpdateReason {
}
