package com.norsavia.antivirus.impl;

/**
 * Kind of verdict the engine gives an object, by its engine code.
 */
public enum VerdictType {
    UndefinedH(0);

    private final int mCode;

    VerdictType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * An unknown code gives UndefinedH.
     */
    public static VerdictType fromInt(int code) {
        for (VerdictType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return UndefinedH;
    }
}
