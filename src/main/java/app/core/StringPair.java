/*
 * Immutable pair of two strings that only code in app.core can build, for example the payload cast
 * by AntivirusEventResult.getVirusDetected.
 */
package app.core;

public final class StringPair {
    private final String first;
    private final String second;

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
