package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A range a number of the licence's partner data must fall in. */
@XmlAccessorType(XmlAccessType.FIELD)
public class BBYIntegerParam {
    @XmlElement
    protected java.math.BigInteger paramId;
    @XmlElement
    protected NumericRange value;

    public java.math.BigInteger getParamId() {
        return paramId;
    }

    public void setParamId(java.math.BigInteger value) {
        this.paramId = value;
    }

    public NumericRange getValue() {
        return value;
    }

    public void setValue(NumericRange value) {
        this.value = value;
    }
}
