package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameters of a tracker's hits. Each key carries the "&" marker that the
 * tracker strips before sending.
 */
public final class TrackerEvent {
    private TrackerEvent() {
    }

    /** An exception hit: its description and whether it ended the app. */
    public static final class OriginalInput {
        private final Map<String, String> params = new HashMap<>();

        public OriginalInput() {
            this.params.put("&t", "exception");
        }

        public OriginalInput appendText(String description) {
            this.params.put("&exd", description);
            return this;
        }

        public OriginalInput appendFlag(boolean fatal) {
            this.params.put("&exf", fatal ? "1" : "0");
            return this;
        }

        public Map<String, String> toMap() {
            return new HashMap<>(this.params);
        }
    }
}
