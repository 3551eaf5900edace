package com.evvania.antivirus;

/**
 * Why a database update failed: the updater's result codes other than 0 (updated) and 1 (already
 * up to date).
 */
public enum AntivirusUpdateError {
    IndexOrFileError(2),
    Cancelled(3),
    IndexFromTheFuture(4),
    NoConnection(5),
    SignatureMismatch(6),
    NotEnoughDiskSpace(30),
    Unknown(-1);

    private final int code;

    AntivirusUpdateError(int code) {
        this.code = code;
    }

    /** The error of a result code; only its low byte counts. */
    public static AntivirusUpdateError getByErrorCode(int resultCode) {
        for (AntivirusUpdateError error : values()) {
            if (error.code == (resultCode & 0xff)) {
                return error;
            }
        }
        return Unknown;
    }
}
