package app.core;

import java.io.IOException;

/** The output a ValueAdapter writes to. */
interface ValueWriter {
    void writeNumber(Number number) throws IOException;
}
