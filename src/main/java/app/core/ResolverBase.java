package app.core;

import android.text.TextUtils;

/**
 * How a reported tag combines with a value already set for it.
 */
public enum ResolverBase {
    /** The new value replaces the old. */
    DEFAULT,
    /** The first value set stays. */
    ALT,
    /** The values are joined with commas. */
    LEGACY;

    public String transformInto(String oldValue, String newValue) {
        switch (this) {
            case ALT:
                return oldValue != null ? oldValue : newValue;
            case LEGACY:
                return TextUtils.isEmpty(oldValue) ? newValue : oldValue + "," + newValue;
            default:
                return newValue;
        }
    }
}
