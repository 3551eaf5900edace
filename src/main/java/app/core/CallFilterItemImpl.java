/*
 * Mutable value object for one filter rule. It holds an event type, text and number masks, and a
 * filter type that CallFilterManager sets to 1 for the black list or 2 for the white list.
 */
package app.core;

import com.norsavia.antispam.CallFilterItem;

public class CallFilterItemImpl implements CallFilterItem {

  private int eventType;
  private String bodyTextMask;
  private String phoneNumberMask;
  private int filterType;

  public CallFilterItemImpl() {
  }

  /**
   * The filter type is not set here and stays 0.
   */
  public CallFilterItemImpl(int eventType, String bodyTextMask, String number) {
    this.eventType = eventType;
    this.bodyTextMask = bodyTextMask;
    this.phoneNumberMask = number;
  }

  /**
   * Copies the masks and event type only; filterType stays 0 until setFilterType is called.
   */
  public CallFilterItemImpl(CallFilterItem item) {
    this.bodyTextMask = item.getBodyTextMask();
    this.phoneNumberMask = item.getPhoneNumberMask();
    this.eventType = item.getEventType();
  }

  @Override
  public String getBodyTextMask() {
    return bodyTextMask;
  }

  @Override
  public int getEventType() {
    return eventType;
  }

  @Override
  public int getFilterType() {
    return filterType;
  }

  @Override
  public String getPhoneNumberMask() {
    return phoneNumberMask;
  }

  public void setFilterType(int filterType) {
    this.filterType = filterType;
  }

  public void setPhoneNumberMask(String value) {
    this.phoneNumberMask = value;
  }

  public void setEventType(int value) {
    this.eventType = value;
  }

  public void setBodyTextMask(String value) {
    this.bodyTextMask = value;
  }

}
