package com.evvania.antiphishing;

/**
 * How the web and SMS anti-phishing protection works, stored by its id: off, on, or on with the
 * extended checks.
 */
public enum AntiPhishingMode {
    Disabled(0),
    Standard(1),
    Extended(2);

    private final int mId;

    AntiPhishingMode(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public boolean isEnabled() {
        return this != Disabled;
    }

    public boolean isExtended() {
        return this == Extended;
    }

    /**
     * The protection switch: off turns on in the standard mode, any other mode turns off.
     */
    public AntiPhishingMode toggleStandard() {
        return this == Disabled ? Standard : Disabled;
    }

    /**
     * The extended checks switch: extended goes back to standard, any other mode becomes extended.
     */
    public AntiPhishingMode toggleExtended() {
        return this == Extended ? Standard : Extended;
    }

    /**
     * @return the mode with this id, or null for an unknown id
     */
    public static AntiPhishingMode getById(int id) {
        for (AntiPhishingMode mode : values()) {
            if (mode.mId == id) {
                return mode;
            }
        }
        return null;
    }
}
