package com.norsavia.antivirus.impl;

/**
 * Danger level of a detected object, by its engine code.
 */
public enum VerdictDanger {
    Low(0),
    Medium(1),
    High(2);

    private final int mCode;

    VerdictDanger(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * An unknown code gives High.
     */
    public static VerdictDanger fromInt(int code) {
        for (VerdictDanger danger : values()) {
            if (danger.mCode == code) {
                return danger;
            }
        }
        return High;
    }
}
