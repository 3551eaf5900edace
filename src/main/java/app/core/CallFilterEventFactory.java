/*
 * Builds the CustomFilter view of a monitor event: the address always becomes the number. For an
 * SMS, the phoneNumber field becomes the body, with null turned into an empty string; calls get no
 * body.
 */
package app.core;

import com.norsavia.antispam.CallFilterEvent;

final class CallFilterEventFactory {

  public static CallFilterEvent create(MonitorEvent evt) {
    CallFilterEventData data = new CallFilterEventData();
    data.setNumber(evt.address);

    if (evt instanceof SmsEvent) {
      String tmp = ((SmsEvent) evt).phoneNumber;
      if (tmp == null) {
        data.setBody("");
      } else {
        data.setBody(tmp);
      }
    }

    return data;
  }
}
