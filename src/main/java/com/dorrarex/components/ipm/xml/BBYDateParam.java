package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A date of the licence's partner data that a promotion asks for: in a range, or compared with a date or today. */
@XmlAccessorType(XmlAccessType.FIELD)
public class BBYDateParam {
    @XmlElement
    protected java.math.BigInteger paramId;
    @XmlElement
    protected NumericRange paramIdRange;
    @XmlElement
    protected DateTimeRange exactDateValueRange;
    @XmlElement
    protected javax.xml.datatype.XMLGregorianCalendar exactDateValue;
    @XmlElement
    protected Boolean currentDateValue;

    public java.math.BigInteger getParamId() {
        return paramId;
    }

    public void setParamId(java.math.BigInteger value) {
        this.paramId = value;
    }

    public NumericRange getParamIdRange() {
        return paramIdRange;
    }

    public void setParamIdRange(NumericRange value) {
        this.paramIdRange = value;
    }

    public DateTimeRange getExactDateValueRange() {
        return exactDateValueRange;
    }

    public void setExactDateValueRange(DateTimeRange value) {
        this.exactDateValueRange = value;
    }

    public javax.xml.datatype.XMLGregorianCalendar getExactDateValue() {
        return exactDateValue;
    }

    public void setExactDateValue(javax.xml.datatype.XMLGregorianCalendar value) {
        this.exactDateValue = value;
    }

    public Boolean isCurrentDateValue() {
        return currentDateValue;
    }

    public void setCurrentDateValue(Boolean value) {
        this.currentDateValue = value;
    }
}
