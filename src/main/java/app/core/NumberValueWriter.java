/*
 * Writes a Number value by passing it straight to ValueWriter.writeNumber.
 */
package app.core;

import java.io.IOException;

final class NumberValueWriter extends ValueAdapter<Number>
{
    @Override
    public void writeValue(ValueWriter writer, Number number) throws IOException
    {
        writer.writeNumber(number);
    }
}
