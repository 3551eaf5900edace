/*
 * Parser that ignores any input and always returns null; RequestManager.VOID_PARSER is its shared
 * instance.
 */
package app.core;

import java.io.InputStream;

final class VoidParser implements RequestManager.Parser {
    @Override
    public Void parse() {
        return null;
    }

    @Override
    public Void parse(InputStream in) {
        return null;
    }
}
