package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A range of whole numbers, both ends included. */
@XmlAccessorType(XmlAccessType.FIELD)
public class NumericRange {
    @XmlElement
    protected Integer from;
    @XmlElement
    protected Integer to;

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer value) {
        this.from = value;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer value) {
        this.to = value;
    }
}
