package com.dorrarex.components.ipm;

import com.dorrarex.components.ipm.xml.GoogleAnalyticsSettingsType;
import com.dorrarex.components.ipm.xml.GooglePlaySettingsType;
import com.dorrarex.components.ipm.xml.LicenseNotification;
import com.dorrarex.components.ipm.xml.NewsType;
import com.dorrarex.components.ipm.xml.UpdateContentSettingsType;

import java.io.Serializable;

import app.core.ContentReadyListener;
import app.core.GoogleAnalyticsContent;
import app.core.GooglePlayContent;
import app.core.LicenseNotificationMessage;
import app.core.NewsMessageRule;
import app.core.UpdateContentWrapper;

/**
 * One content the message server hands out: its id, the address of its archive, the folder it
 * was unpacked to and the id of the message it registered (-1: none). What the content is comes
 * from its customization file; that part is read again after a restart, so it is not stored.
 */
public class ContentReference implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The kinds of content a customization file describes.
     */
    public enum ContentType {
        UNKNOWN,
        NEWS,
        LICENSE_NOTIFICATION,
        UPDATE_CONTENT_SETTINGS,
        GOOGLE_ANALYTICS_SETTINGS,
        GOOGLE_PLAY_SETTINGS
    }

    private final String id;
    private final String url;
    private String contentPath;
    private long messageId = -1L;

    private transient NewsType news;
    private transient LicenseNotification licenseNotification;
    private transient UpdateContentSettingsType updateContentSettings;
    private transient GoogleAnalyticsSettingsType gaSettings;
    private transient GooglePlaySettingsType gpSettings;
    private transient ContentReadyListener wrapper;

    public ContentReference(String id, String url) {
        this.id = id.toLowerCase();
        this.url = url;
    }

    public String getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public String getContentPath() {
        return this.contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setNews(NewsType news) {
        this.news = news;
        this.wrapper = null;
    }

    public void setLicenseNotification(LicenseNotification licenseNotification) {
        this.licenseNotification = licenseNotification;
        this.wrapper = null;
    }

    public void setUpdateContentSettings(UpdateContentSettingsType updateContentSettings) {
        this.updateContentSettings = updateContentSettings;
        this.wrapper = null;
    }

    public void setGaSettings(GoogleAnalyticsSettingsType gaSettings) {
        this.gaSettings = gaSettings;
        this.wrapper = null;
    }

    public void setGpSettings(GooglePlaySettingsType gpSettings) {
        this.gpSettings = gpSettings;
        this.wrapper = null;
    }

    /**
     * Forgets what the content was, so that its customization file is read again.
     */
    public void resetContentType() {
        this.news = null;
        this.licenseNotification = null;
        this.updateContentSettings = null;
        this.gaSettings = null;
        this.gpSettings = null;
        this.wrapper = null;
    }

    /** The first part the customization file holds decides the kind. */
    public ContentType getType() {
        if (this.news != null) {
            return ContentType.NEWS;
        }
        if (this.licenseNotification != null) {
            return ContentType.LICENSE_NOTIFICATION;
        }
        if (this.updateContentSettings != null) {
            return ContentType.UPDATE_CONTENT_SETTINGS;
        }
        if (this.gaSettings != null) {
            return ContentType.GOOGLE_ANALYTICS_SETTINGS;
        }
        if (this.gpSettings != null) {
            return ContentType.GOOGLE_PLAY_SETTINGS;
        }
        return ContentType.UNKNOWN;
    }

    /** The object that works the content of this kind, made once; null for an unknown kind. */
    public ContentReadyListener getWrapper() {
        if (this.wrapper == null) {
            switch (getType()) {
                case NEWS:
                    this.wrapper = new NewsMessageRule(this.news);
                    break;
                case LICENSE_NOTIFICATION:
                    this.wrapper = new LicenseNotificationMessage(this.licenseNotification);
                    break;
                case UPDATE_CONTENT_SETTINGS:
                    this.wrapper = new UpdateContentWrapper(this.updateContentSettings);
                    break;
                case GOOGLE_ANALYTICS_SETTINGS:
                    this.wrapper = new GoogleAnalyticsContent(this.gaSettings);
                    break;
                case GOOGLE_PLAY_SETTINGS:
                    this.wrapper = new GooglePlayContent(this.gpSettings);
                    break;
                default:
                    break;
            }
        }
        return this.wrapper;
    }

    /** The same content: the same id and archive. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContentReference)) {
            return false;
        }
        ContentReference that = (ContentReference) o;
        return this.id.equals(that.id) && (this.url == null ? that.url == null : this.url.equals(that.url));
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
