package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence conditions of a schedule: states and types to include or exclude, a partner
 * promotion, and day ranges counted from activation and to or after expiration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseSettings {
    @XmlElement
    protected Excluded excluded;
    @XmlElement
    protected Included included;
    @XmlElement(name = "BBYPromo")
    protected BBYPromo bbyPromo;
    @XmlElement
    protected List<NumericRange> daysToExpiration;
    @XmlElement
    protected List<NumericRange> daysAfterActivation;
    @XmlElement
    protected List<NumericRange> daysAfterExpiration;

    public Excluded getExcluded() {
        return excluded;
    }

    public Included getIncluded() {
        return included;
    }

    public BBYPromo getBBYPromo() {
        return bbyPromo;
    }

    public List<NumericRange> getDaysToExpiration() {
        return daysToExpiration;
    }

    public List<NumericRange> getDaysAfterActivation() {
        return daysAfterActivation;
    }

    public List<NumericRange> getDaysAfterExpiration() {
        return daysAfterExpiration;
    }

    /** Licence states and types in which the message is not shown. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Excluded {
        @XmlElement
        protected List<LicenseStatus> licenseStatus;
        @XmlElement
        protected List<LicenseType> licenseType;

        public List<LicenseStatus> getLicenseStatus() {
            if (licenseStatus == null) {
                licenseStatus = new ArrayList<>();
            }
            return licenseStatus;
        }

        public List<LicenseType> getLicenseType() {
            if (licenseType == null) {
                licenseType = new ArrayList<>();
            }
            return licenseType;
        }
    }

    /** Licence states and types the licence must be among for the message to be shown. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Included {
        @XmlElement
        protected List<LicenseStatus> licenseStatus;
        @XmlElement
        protected List<LicenseType> licenseType;

        public List<LicenseStatus> getLicenseStatus() {
            if (licenseStatus == null) {
                licenseStatus = new ArrayList<>();
            }
            return licenseStatus;
        }

        public List<LicenseType> getLicenseType() {
            if (licenseType == null) {
                licenseType = new ArrayList<>();
            }
            return licenseType;
        }
    }
}
