package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

/** Replaces files of another content by files of this one. */
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateContentSettingsType {
    @XmlElement
    protected String id;
    @XmlElement
    protected String destinationContentId;
    @XmlElement
    protected String replaceContentMetaFileUri;
    @XmlElement
    protected List<ContentFileType> replaceContentFile;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getDestinationContentId() {
        return destinationContentId;
    }

    public void setDestinationContentId(String value) {
        this.destinationContentId = value;
    }

    public String getReplaceContentMetaFileUri() {
        return replaceContentMetaFileUri;
    }

    public void setReplaceContentMetaFileUri(String value) {
        this.replaceContentMetaFileUri = value;
    }

    public List<ContentFileType> getReplaceContentFile() {
        if (replaceContentFile == null) {
            replaceContentFile = new java.util.ArrayList<>();
        }
        return replaceContentFile;
    }
}
