package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A news message: its texts, page, severity and schedule. */
@XmlAccessorType(XmlAccessType.FIELD)
public class NewsType {
    @XmlElement
    protected String id;
    @XmlElement
    protected String title;
    @XmlElement
    protected String announcement;
    @XmlElement
    protected String contentUri;
    @XmlElement
    protected SeverityEnum severity;
    @XmlElement
    protected boolean ignoreDisableShowSetting;
    @XmlElement
    protected boolean autoOpenInApplication;
    @XmlElement
    protected Boolean disableShowContent;
    @XmlElement
    protected Schedule schedule;
    @XmlElement
    protected javax.xml.datatype.XMLGregorianCalendar publicationDate;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String value) {
        this.announcement = value;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String value) {
        this.contentUri = value;
    }

    public SeverityEnum getSeverity() {
        return severity;
    }

    public void setSeverity(SeverityEnum value) {
        this.severity = value;
    }

    public boolean isIgnoreDisableShowSetting() {
        return ignoreDisableShowSetting;
    }

    public void setIgnoreDisableShowSetting(boolean value) {
        this.ignoreDisableShowSetting = value;
    }

    public boolean isAutoOpenInApplication() {
        return autoOpenInApplication;
    }

    public void setAutoOpenInApplication(boolean value) {
        this.autoOpenInApplication = value;
    }

    public Boolean isDisableShowContent() {
        return disableShowContent;
    }

    public void setDisableShowContent(Boolean value) {
        this.disableShowContent = value;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule value) {
        this.schedule = value;
    }

    public javax.xml.datatype.XMLGregorianCalendar getPublicationDate() {
        return publicationDate;
    }
}
