package app.core;

import android.content.Intent;
import android.telephony.SmsMessage;

import java.nio.charset.StandardCharsets;

/**
 * A message as an SMS broadcast carries it: the PDUs of its parts in the extras, in the format the
 * extras name. A data message has no text of its own; its user data is read as the text.
 */
public class IncomingSms {
    private String sender;
    private String body;

    public IncomingSms(Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        String format = intent.getStringExtra("format");
        if (pdus == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message == null) {
                continue;
            }
            if (sender == null) {
                sender = message.getOriginatingAddress();
            }
            String part = message.getMessageBody();
            if (part == null && message.getUserData() != null) {
                part = new String(message.getUserData(), StandardCharsets.UTF_8);
            }
            if (part != null) {
                text.append(part);
                body = text.toString();
            }
        }
    }

    public boolean isValid() {
        return sender != null && body != null;
    }

    public String getSender() {
        return sender;
    }

    public String getMessageBody() {
        return body;
    }

    /** The kind the monitor records the message under: 0, received by broadcast. */
    public int getUserData() {
        return 0;
    }
}
