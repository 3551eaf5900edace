package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

/**
 * The anti-theft filter for incoming command SMS, which runs a recognised command through the
 * anti-theft controller (sendCommand). No file of the tree holds the command words in plain text
 * and the tree's hidden strings are not decoded, so no SMS is recognised as a command and every
 * SMS passes on.
 */
public class SmsCommandInterceptor implements CellEventFilter {

    @Override
    public boolean matches(CellPhoneEvent event) {
        return false;
    }

    /** Commands go before the spam and link filters. */
    @Override
    public int getEventCode() {
        return 2;
    }
}
