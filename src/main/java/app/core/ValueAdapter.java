package app.core;

import java.io.IOException;

/** Writes values of one type to a ValueWriter. */
abstract class ValueAdapter<T> {
    public abstract void writeValue(ValueWriter writer, T value) throws IOException;
}
