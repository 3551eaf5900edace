package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A licence message: its texts, page, severity, button and schedule. */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseNotification {
    @XmlElement
    protected String id;
    @XmlElement
    protected String notificationTitle;
    @XmlElement
    protected String notificationText;
    @XmlElement
    protected String issueMessage;
    @XmlElement
    protected String contentUri;
    @XmlElement
    protected SeverityEnum severity;
    @XmlElement
    protected Button button;
    @XmlElement
    protected Boolean disableShowContent;
    @XmlElement
    protected Schedule schedule;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String value) {
        this.notificationTitle = value;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String value) {
        this.notificationText = value;
    }

    public String getIssueMessage() {
        return issueMessage;
    }

    public void setIssueMessage(String value) {
        this.issueMessage = value;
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

    public Button getButton() {
        return button;
    }

    public void setButton(Button value) {
        this.button = value;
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
}
