package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

/** The partner promotion a licence must carry. */
@XmlAccessorType(XmlAccessType.FIELD)
public class BBYPromo {
    @XmlElement
    protected List<BBYStringParam> stringParam;
    @XmlElement
    protected List<BBYDateParam> dateParam;
    @XmlElement
    protected List<BBYIntegerParam> integerParam;

    public List<BBYStringParam> getStringParam() {
        if (stringParam == null) {
            stringParam = new java.util.ArrayList<>();
        }
        return stringParam;
    }

    public List<BBYDateParam> getDateParam() {
        if (dateParam == null) {
            dateParam = new java.util.ArrayList<>();
        }
        return dateParam;
    }

    public List<BBYIntegerParam> getIntegerParam() {
        if (integerParam == null) {
            integerParam = new java.util.ArrayList<>();
        }
        return integerParam;
    }
}
