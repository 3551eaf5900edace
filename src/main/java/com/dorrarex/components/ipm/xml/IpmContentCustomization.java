package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The customization file a content archive carries: which one of the kinds of content it is.
 */
@XmlRootElement(name = "IpmContentCustomization")
@XmlAccessorType(XmlAccessType.FIELD)
public class IpmContentCustomization {
    @XmlElement
    protected NewsType news;
    @XmlElement
    protected LicenseNotification licenseNotification;
    @XmlElement
    protected UpdateContentSettingsType updateContentSettings;
    @XmlElement
    protected GoogleAnalyticsSettingsType googleAnalyticsSettings;
    @XmlElement
    protected GooglePlaySettingsType googlePlaySettings;

    public NewsType getNews() {
        return news;
    }

    public LicenseNotification getLicenseNotification() {
        return licenseNotification;
    }

    public UpdateContentSettingsType getUpdateContentSettings() {
        return updateContentSettings;
    }

    public GoogleAnalyticsSettingsType getGoogleAnalyticsSettings() {
        return googleAnalyticsSettings;
    }

    public GooglePlaySettingsType getGooglePlaySettings() {
        return googlePlaySettings;
    }
}
