package app.core;

/**
 * Turns a word into a number that stays the same on every device.
 */
final class TokenConverter {
    private TokenConverter() {
    }

    static int toInt(String token) {
        return token.hashCode();
    }
}
