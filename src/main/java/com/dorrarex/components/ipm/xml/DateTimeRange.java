package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A range of dates and times. */
@XmlAccessorType(XmlAccessType.FIELD)
public class DateTimeRange {
    @XmlElement
    protected javax.xml.datatype.XMLGregorianCalendar from;
    @XmlElement
    protected javax.xml.datatype.XMLGregorianCalendar to;

    public javax.xml.datatype.XMLGregorianCalendar getFrom() {
        return from;
    }

    public void setFrom(javax.xml.datatype.XMLGregorianCalendar value) {
        this.from = value;
    }

    public javax.xml.datatype.XMLGregorianCalendar getTo() {
        return to;
    }

    public void setTo(javax.xml.datatype.XMLGregorianCalendar value) {
        this.to = value;
    }
}
