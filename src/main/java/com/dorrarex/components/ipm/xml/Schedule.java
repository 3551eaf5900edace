package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * When a message is shown: date ranges, licence conditions and application states to include or
 * exclude. A schedule with none of them set is empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Schedule {
    @XmlElement
    protected List<DateTimeRange> dateTimeRange;
    @XmlElement
    protected LicenseSettings licenseSettings;
    @XmlElement
    protected Excluded excluded;
    @XmlElement
    protected Included included;

    public List<DateTimeRange> getDateTimeRange() {
        return dateTimeRange;
    }

    public LicenseSettings getLicenseSettings() {
        return licenseSettings;
    }

    public Excluded getExcluded() {
        return excluded;
    }

    public Included getIncluded() {
        return included;
    }

    /** Application states in which the message is not shown. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Excluded {
        @XmlElement
        protected List<ApplicationStatus> applicationStatus;

        public List<ApplicationStatus> getApplicationStatus() {
            if (applicationStatus == null) {
                applicationStatus = new ArrayList<>();
            }
            return applicationStatus;
        }
    }

    /** Application states of which one must hold for the message to be shown. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Included {
        @XmlElement
        protected List<ApplicationStatus> applicationStatus;

        public List<ApplicationStatus> getApplicationStatus() {
            if (applicationStatus == null) {
                applicationStatus = new ArrayList<>();
            }
            return applicationStatus;
        }
    }
}
