package app.core;

import com.evvania.antiphishing.AntiPhishingBusEventType;

/**
 * Bus event of the anti-phishing protection, carrying only its type.
 */
public class AntiPhishingEvent extends Holder<AntiPhishingBusEventType> {
    public AntiPhishingEvent(AntiPhishingBusEventType type) {
        super(type);
    }
}
