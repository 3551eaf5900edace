package com.evvania.antivirus;

/**
 * How much the real-time protection watches, stored by its id.
 */
public enum MonitorMode {
    Disabled(0),
    Recommended(1),
    Extended(2);

    private final int mId;

    MonitorMode(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /**
     * @return the mode with this id, or null for an unknown id
     */
    public static MonitorMode getById(int id) {
        for (MonitorMode mode : values()) {
            if (mode.mId == id) {
                return mode;
            }
        }
        return null;
    }
}
