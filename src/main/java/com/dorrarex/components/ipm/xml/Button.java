package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/** A notification's button. */
@XmlAccessorType(XmlAccessType.FIELD)
public class Button {
    @XmlElement
    protected String name;
    @XmlElement
    protected ButtonAction buttonAction;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ButtonAction getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(ButtonAction value) {
        this.buttonAction = value;
    }
}
