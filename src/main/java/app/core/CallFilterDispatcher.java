/*
 * Final stage of call and SMS filtering: for each event it asks the optional custom filter for a
 * verdict and applies that verdict to the event. Incoming SMS and calls are judged at once. A
 * follow-up event is judged only when a stored SMS or call with the same address is found in the
 * shared CallSmsMonitor, and that stored entry is then removed. setItemStore must run before
 * follow-up events arrive, since those paths read the store.
 */
package app.core;

import com.norsavia.antispam.CustomFilter;

import java.util.Iterator;

class CallFilterDispatcher implements FilterStage {

  /**
   * Shared monitor holding earlier events; CallFilterManager sets it before the filter is
   * registered.
   */
  private CallSmsMonitor itemStore;

  public CallFilterDispatcher() {
  }

  /**
   * Sets item store.
   *
   * @param itemStore Item store.
   */
  public void setItemStore(CallSmsMonitor itemStore) {
    this.itemStore = itemStore;
  }

  // 1 lets the event through, 2 drops it.
  private void applyAction(MonitorEvent evt, int result) {
    // Verdict 1 marks the event handled and 2 marks it dropped; any other value throws, with the
    // value placed inside the message.
    switch (result) {
      case 1:
        evt.markHandled();
        break;
      case 2:
        evt.setDropped(true);
        break;
      default:
        throw new IllegalStateException(decodeString(encodedTable[12], encodedTable[16], encodedTable[12]).intern() + result + decodeString(encodedTable[16], encodedTable[12], encodedTable[16]).intern());
    }
  }

  @Override
  public void onFilter(MonitorEvent evt, CustomFilter filter) {
    if (evt instanceof SmsEvent) {
      SmsEvent sevt = (SmsEvent) evt;
      if (sevt.eventType == 0) {
        // Without a custom filter the verdict defaults to 1, so the event is let through.
        int result = 1;

        if (filter != null) {
          // Passes true for a first event of this address; the follow-up paths pass false.
          result = filter.onBothLists(CallFilterEventFactory.create(evt), true, evt.getOrigin());
        }

        applyAction(evt, result);
      } else if (sevt.eventType == 1) {
        // Only the first stored SMS whose address equals this one is used; if none matches, no
        // verdict is applied at all.
        Iterator<SmsEvent> iter = itemStore.getSmsEvents();
        for (; iter.hasNext(); ) {
          SmsEvent prev = iter.next();
          if (prev.address.equals(sevt.address)) {
            int result = 1;

            if (filter != null) {
              result = filter.onBothLists(CallFilterEventFactory.create(evt), false, evt.getOrigin());
            }

            applyAction(evt, result);

            // Removing the paired entry stops a later event from matching it again, and breaking
            // right after means the iterator is not advanced past the change.
            itemStore.removeSmsEvent(prev);
            break;
          }
        }
      }
    } else if (evt instanceof CallEvent) {
      CallEvent cevt = (CallEvent) evt;
      if (cevt.action == 0) {
        int result = 1;

        if (filter != null) {
          result = filter.onBothLists(CallFilterEventFactory.create(evt), true, evt.getOrigin());
        }

        applyAction(evt, result);
      } else if (cevt.action == 3 && cevt.logType != 2) {
        Iterator<CallEvent> iter = itemStore.getCallEvents();
        for (; iter.hasNext(); ) {
          CallEvent prev = iter.next();
          if (prev.address.equals(cevt.address)) {
            int result = 1;

            if (filter != null) {
              result = filter.onBothLists(CallFilterEventFactory.create(evt), false, evt.getOrigin());
            }

            applyAction(evt, result);

            itemStore.removeCallEvent(prev);
            break;
          }
        }
      }
    }
  }

  private static int decodeKey = 39;
  private static final byte[] encodedTable = { 16, 51, 82, -98, -26, 2, -4, -2, -9, 8, 77, -68, 1, -12, -1, 9, 0, -3, -9, 74, -83, 12, -15, -3, 8, -9, 83, 13, -52, -22, -8, -7, 8, 7, 67, -67, -4, 68, -51, 12, -6, 4, 1, -18, 51, -80, -4, 81, -42, 1, -8, -2, -4, 12 };

  // Decodes a string stored in the encoded table.
  private static String decodeString(int offset, int adjust, int length) {
    int e1 = (26 - offset * 23);
    byte[] t = encodedTable;
    int e3 = (85 - adjust * 39);
    int len = (28 - length * 4);
    int i = 0;
    byte[] b = new byte[len];
    int end = len - 1;
    if (t == null) {
      e3 = e3 + -end - 1;
    }
    while (true) {
      b[i] = (byte) e3;
      if (i++ == end) {
        break;
      }
      e1 += 1;
      e3 = e3 + -t[e1] - 1;
    }
    return new String(b, 0);
  }

}
