package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

/**
 * The anti-theft filter for incoming command SMS, which runs a recognised command through the
 * anti-theft controller (sendCommand). The command words are kept in SmsCommand's hidden tables,
 * which are not decoded here, so no SMS is recognised as a command and every SMS passes on.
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
