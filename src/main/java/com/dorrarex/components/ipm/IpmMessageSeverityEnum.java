package com.dorrarex.components.ipm;

import com.dorrarex.components.ipm.xml.SeverityEnum;

/**
 * How urgent a message is; the number is what the message store and parcels keep.
 */
public enum IpmMessageSeverityEnum {
    SeverityLow(0),
    SeverityMedium(1),
    SeverityHigh(2);

    private final int intValue;

    IpmMessageSeverityEnum(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return this.intValue;
    }

    /** An unknown number reads as medium. */
    public static IpmMessageSeverityEnum convertIntToSeverity(int value) {
        for (IpmMessageSeverityEnum severity : values()) {
            if (severity.intValue == value) {
                return severity;
            }
        }
        return SeverityMedium;
    }

    /** The severity a content file names; none given reads as information, the lowest. */
    public static IpmMessageSeverityEnum getSeverityByXmlSeverity(SeverityEnum severity) {
        if (severity == null) {
            return SeverityLow;
        }
        switch (severity) {
            case CRITICAL:
                return SeverityHigh;
            case WARNING:
                return SeverityMedium;
            default:
                return SeverityLow;
        }
    }
}
