/*
 * Event holder that pairs a UCP event type with its data, always under the integer key 0.
 */
package app.core;

import com.evvania.ucp.UcpEventType;

public final class UcpEvent extends AbstractHolder<Integer, UcpEventType> {
    public UcpEvent(UcpEventType ucpEventType, Object data) {
        super(Integer.valueOf(0), ucpEventType, data);
    }
}
