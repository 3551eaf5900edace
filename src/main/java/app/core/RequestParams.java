/*
 * Holds the settings of one request: a session id, a non-null source and label, an enabled flag,
 * an interval that can change later, and string extras.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {
  private final long sessionId;
  private final String source;
  private final String label;
  private final boolean enabled;
  private long interval;
  private final Map<String, String> extras;

  public RequestParams(long sessionId, String source, String label, boolean enabled, long interval, Map<String, String> map) {
    Preconditions.checkNotNull(source);
    Preconditions.checkNotNull(label);
    this.sessionId = sessionId;
    this.source = source;
    this.label = label;
    this.enabled = enabled;
    this.interval = interval;
    // A given map is copied into a new HashMap, so later changes to the caller's map are not seen
    // here. A null map becomes the immutable empty map, so getExtras never returns null, though
    // that map rejects writes.
    if (map != null) {
      extras = new HashMap<>(map);
    } else {
      extras = Collections.emptyMap();
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public Map<String, String> getExtras() {
    return extras;
  }

  public String getSource() {
    return source;
  }

  public long getInterval() {
    return interval;
  }

  public long getSessionId() {
    return sessionId;
  }

  /**
   * The interval is the only field that can change after construction.
   */
  public void setInterval(long interval) {
    this.interval = interval;
  }

  public String getLabel() {
    return label;
  }
}
