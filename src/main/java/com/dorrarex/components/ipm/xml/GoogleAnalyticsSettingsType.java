package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** Whether the application sends its statistics. */
@XmlAccessorType(XmlAccessType.FIELD)
public class GoogleAnalyticsSettingsType {
    @XmlElement
    protected String id;
    @XmlElement
    protected boolean sendApplicationStatistics;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public boolean isSendApplicationStatistics() {
        return sendApplicationStatistics;
    }

    public void setSendApplicationStatistics(boolean value) {
        this.sendApplicationStatistics = value;
    }
}
