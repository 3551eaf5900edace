package com.evvania.antivirus;

/**
 * Why a database update failed.
 */
public enum AntivirusUpdateError {
}
