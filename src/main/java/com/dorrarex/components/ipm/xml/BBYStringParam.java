package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A text value of the licence's partner data that a promotion asks for. */
@XmlAccessorType(XmlAccessType.FIELD)
public class BBYStringParam {
    @XmlElement
    protected java.math.BigInteger paramId;
    @XmlElement
    protected String value;

    public java.math.BigInteger getParamId() {
        return paramId;
    }

    public void setParamId(java.math.BigInteger value) {
        this.paramId = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
