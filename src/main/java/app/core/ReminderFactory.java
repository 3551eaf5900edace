/*
 * Builds a ScheduledMessage from a text bundle's pulse summary, or returns null. A message is
 * built only when the summary's minValue is 1, the pulse timing interval is 2, and both labels and
 * values are non-null. Array entries beyond the available length keep their defaults: null times
 * and strings, -1.0 for the version and -1 for the integers.
 */
package app.core;

public class ReminderFactory {
    public static ScheduledMessage create(TextBundle source) {
        ScheduledMessage scheduledMessage = null;
        if (source == null) {
            return null;
        }
        TextBundle.Commentary.PulseSection pulseContent = source.getCommentary().pulse;
        TextBundle.Commentary.PulseSection.PulseSummary summary = pulseContent.summary;
        // A null summary or timing, or any other minValue or interval, yields null.
        if (summary != null && summary.minValue == 1 && pulseContent.timing != null && pulseContent.timing.interval == 2) {
            long[] numbers = summary.numbers;
            Long startTime = null;
            Long endTime = null;
            // Start and end times are set only together, from the first two numbers.
            if (numbers != null && numbers.length >= 2) {
                startTime = Long.valueOf(numbers[0]);
                endTime = Long.valueOf(numbers[1]);
            }
            String[] labels = summary.labels;
            if (labels != null) {
                String learnMoreURL = null;
                String showWhen = null;
                String maxUpgrade = null;
                // Index 1 to 3 are read only when at least four labels exist, so a shorter array
                // leaves all three null.
                if (labels.length >= 4) {
                    learnMoreURL = labels[1];
                    showWhen = labels[2];
                    maxUpgrade = labels[3];
                }
                String maxUpgradeVersion = null;
                double minVersion = -1.0d;
                if (labels.length >= 6) {
                    maxUpgradeVersion = labels[4];
                    // A non-numeric sixth label makes parseDouble throw NumberFormatException out
                    // of create.
                    minVersion = Double.parseDouble(labels[5]);
                }
                int[] values = summary.values;
                int color = -1;
                int minUpgrade = -1;
                int minUpgradeTimes = -1;
                if (values != null) {
                    if (values.length >= 2) {
                        minUpgrade = values[0];
                        minUpgradeTimes = values[1];
                    }
                    if (values.length >= 3) {
                        color = values[2];
                    }
                    TextBundle.Commentary.PulseSection.PulseTiming timing = source.getCommentary().pulse.timing;
                    if (timing != null) {
                        // The fifth label, when present, replaces the second as the text argument;
                        // with exactly four labels the second label is passed and minVersion stays
                        // -1.0.
                        scheduledMessage = new ScheduledMessage(startTime, endTime, maxUpgradeVersion == null ? learnMoreURL : maxUpgradeVersion, minVersion, color, minUpgrade, minUpgradeTimes, timing.phase, maxUpgrade, showWhen);
                    }
                }
            }
        }
        return scheduledMessage;
    }
}
