package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** What a notification's button opens. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ButtonAction {
    @XmlElement
    protected ButtonActionType type;
    @XmlElement
    protected String applicationPage;
    @XmlElement
    protected String customUri;
    @XmlElement
    protected String googlePlaySKU;

    public ButtonActionType getType() {
        return type;
    }

    public void setType(ButtonActionType value) {
        this.type = value;
    }

    public String getApplicationPage() {
        return applicationPage;
    }

    public void setApplicationPage(String value) {
        this.applicationPage = value;
    }

    public String getCustomUri() {
        return customUri;
    }

    public void setCustomUri(String value) {
        this.customUri = value;
    }

    public String getGooglePlaySKU() {
        return googlePlaySKU;
    }

    public void setGooglePlaySKU(String value) {
        this.googlePlaySKU = value;
    }
}
