package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A file an update copies from its content into another content. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ContentFileType {
    @XmlElement
    protected String sourceFileUri;
    @XmlElement
    protected String destinationFileUri;

    public String getSourceFileUri() {
        return sourceFileUri;
    }

    public void setSourceFileUri(String value) {
        this.sourceFileUri = value;
    }

    public String getDestinationFileUri() {
        return destinationFileUri;
    }

    public void setDestinationFileUri(String value) {
        this.destinationFileUri = value;
    }
}
