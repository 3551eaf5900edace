package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** The store products offered for buying and renewing. */
@XmlAccessorType(XmlAccessType.FIELD)
public class GooglePlaySettingsType {
    @XmlElement
    protected String id;
    @XmlElement
    protected String buyGooglePlayProductId;
    @XmlElement
    protected String renewGooglePlayProductId;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getBuyGooglePlayProductId() {
        return buyGooglePlayProductId;
    }

    public void setBuyGooglePlayProductId(String value) {
        this.buyGooglePlayProductId = value;
    }

    public String getRenewGooglePlayProductId() {
        return renewGooglePlayProductId;
    }

    public void setRenewGooglePlayProductId(String value) {
        this.renewGooglePlayProductId = value;
    }
}
