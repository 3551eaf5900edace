package app.core;

/**
 * The PDU parser for SDK levels up to 3, where only the GSM message class reads PDUs.
 */
@SuppressWarnings("deprecation")
public class PduParserGsm extends SmsPduParser {
    @Override
    public void parsePdus(Object[] pdus) {
        if (pdus != null) {
            for (Object pdu : pdus) {
                android.telephony.gsm.SmsMessage message = android.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdu);
                if (message != null) {
                    this.smsBody = (this.smsBody == null ? "" : this.smsBody) + message.getMessageBody();
                    if (this.originatingAddress == null) {
                        this.originatingAddress = message.getOriginatingAddress();
                    }
                }
            }
        }
        this.complete = this.originatingAddress != null && this.smsBody != null;
    }
}
