package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A licence ticket read from the two JSON objects the activation server sends: the header
 * ({@link SourceText}) and the licence body ({@link Commentary}). Each value is stored under the key
 * of the field's name. Optional sections are null when absent; a missing required value fails with
 * JSONException, which rejects the ticket.
 */
public class TextBundle {
    /** 0 for a usable ticket; LicenseInfo2 sets other values to mark it limited. */
    public int level;
    private final SourceText source;
    private final Commentary commentary;

    public TextBundle(JSONObject header, JSONObject body) throws JSONException {
        this.source = new SourceText(header);
        this.commentary = new Commentary(body);
    }

    public SourceText getSource() {
        return this.source;
    }

    public Commentary getCommentary() {
        return this.commentary;
    }

    /**
     * Ticket header: its sequence number, the licence number, the end of the ticket's validity, the
     * digest of the licence body it covers, and the sender that may mute warnings with its rank.
     */
    public static class SourceText {
        public final int encodedData;
        public final String pulse;
        public final long summary;
        public final String commentary;
        public final String category;
        public final int rank;

        SourceText(JSONObject json) throws JSONException {
            this.encodedData = json.getInt("encodedData");
            this.pulse = json.getString("pulse");
            this.summary = json.getLong("summary");
            this.commentary = json.getString("commentary");
            this.category = json.optString("category", null);
            this.rank = json.optInt("rank");
        }
    }

    /**
     * Licence body: issue time, validity switches, expiry, the licence entries and the licence
     * section.
     */
    public static class Commentary {
        public final long rate;
        public final int width;
        public final int depth;
        public final long limit;
        public final LicenseSet index;
        public final PulseSection pulse;

        public Commentary(JSONObject json) throws JSONException {
            this.rate = json.getLong("rate");
            this.width = json.optInt("width");
            this.depth = json.optInt("depth");
            this.limit = json.getLong("limit");
            this.index = LicenseSet.parse(json);
            this.pulse = new PulseSection(json.getJSONObject("pulse"));
        }

        /**
         * Licence section: type, term, counts and the optional subscription parts.
         */
        public static class PulseSection {
            public final int minValue;
            public final int maxValue;
            public final int width;
            public final int count;
            public final String name;
            public final PulseTiming timing;
            public final PulseFlags flags;
            public final PulseSizes sizes;
            public final PulseSummary summary;
            public final CustomerText text;
            public final Partner encodedData;
            public final Reference index;
            public final Reason seed;

            PulseSection(JSONObject json) throws JSONException {
                this.minValue = json.getInt("minValue");
                this.maxValue = json.optInt("maxValue");
                this.width = json.optInt("width");
                this.count = json.optInt("count");
                this.name = json.optString("name", null);
                this.timing = json.isNull("timing") ? null : new PulseTiming(json.getJSONObject("timing"));
                this.flags = json.isNull("flags") ? null : new PulseFlags(json.getJSONObject("flags"));
                this.sizes = json.isNull("sizes") ? null : new PulseSizes(json.getJSONObject("sizes"));
                this.summary = json.isNull("summary") ? null : new PulseSummary(json.getJSONObject("summary"));
                this.text = json.isNull("text") ? null : new CustomerText(json.getJSONObject("text"));
                this.encodedData = json.isNull("encodedData") ? null : new Partner(json.getJSONObject("encodedData"));
                this.index = json.isNull("index") ? null : new Reference(json.getJSONObject("index"));
                this.seed = json.isNull("seed") ? null : new Reason(json.getJSONObject("seed"));
            }

            /**
             * Subscription timing: state, end-date type, grace days, key, expiration and state
             * reason.
             */
            public static class PulseTiming {
                public final int period;
                public final int interval;
                public final int offset;
                public final String label;
                public final long duration;
                public final int phase;

                PulseTiming(JSONObject json) throws JSONException {
                    this.period = json.getInt("period");
                    this.interval = json.getInt("interval");
                    this.offset = json.optInt("offset");
                    this.label = json.optString("label", null);
                    this.duration = json.optLong("duration");
                    this.phase = json.optInt("phase");
                }
            }

            public static class PulseFlags {
                public final int enabled;

                PulseFlags(JSONObject json) throws JSONException {
                    this.enabled = json.getInt("enabled");
                }
            }

            /**
             * Order and partner names of the licence.
             */
            public static class PulseSizes {
                public final String midName;
                public final String longName;
                public final String unit;
                public final String shortName;
                public final String tag;

                PulseSizes(JSONObject json) {
                    this.midName = json.optString("midName", null);
                    this.longName = json.optString("longName", null);
                    this.unit = json.optString("unit", null);
                    this.shortName = json.optString("shortName", null);
                    this.tag = json.optString("tag", null);
                }
            }

            /**
             * Additional subscription information: a scheme and its numbers, values and labels.
             */
            public static class PulseSummary {
                public final int minValue;
                public final int[] values;
                public final long[] numbers;
                public final String[] labels;

                PulseSummary(JSONObject json) throws JSONException {
                    this.minValue = json.getInt("minValue");
                    JSONArray values = json.optJSONArray("values");
                    JSONArray numbers = json.optJSONArray("numbers");
                    JSONArray labels = json.optJSONArray("labels");
                    this.values = values == null ? null : new int[values.length()];
                    for (int i = 0; values != null && i < values.length(); i++) {
                        this.values[i] = values.getInt(i);
                    }
                    this.numbers = numbers == null ? null : new long[numbers.length()];
                    for (int i = 0; numbers != null && i < numbers.length(); i++) {
                        this.numbers[i] = numbers.getLong(i);
                    }
                    this.labels = labels == null ? null : new String[labels.length()];
                    for (int i = 0; labels != null && i < labels.length(); i++) {
                        this.labels[i] = labels.getString(i);
                    }
                }
            }

            public static class CustomerText {
                public final String customerName;

                CustomerText(JSONObject json) {
                    this.customerName = json.optString("customerName", null);
                }
            }

            /**
             * The partner who sold the licence.
             */
            public static class Partner {
                public final String width;
                public final String pulse;
                public final String seed;

                Partner(JSONObject json) {
                    this.width = json.optString("width", "");
                    this.pulse = json.optString("pulse", "");
                    this.seed = json.optString("seed", "");
                }
            }

            public static class Reference {
                public final String text;

                Reference(JSONObject json) {
                    this.text = json.optString("text", "");
                }
            }

            public static class Reason {
                public final int index;

                Reason(JSONObject json) throws JSONException {
                    this.index = json.getInt("index");
                }
            }
        }
    }
}
