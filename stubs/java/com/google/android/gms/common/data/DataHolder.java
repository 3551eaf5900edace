/*
 * Stand-in: the Play-services table of rows that a service hands to an app (here the wearable
 * service's data changes), with the access methods under the old obfuscated names the app's code
 * calls. The served libraries hold this class only under other member names. Every row lies in
 * one window.
 */
package com.google.android.gms.common.data;

import java.io.Closeable;
import java.util.Arrays;
import java.util.List;

public final class DataHolder implements Closeable {
    private final List<String> columns;
    private final Object[][] rows;
    private final int statusCode;
    private boolean closed;

    /** A table of the given columns; each row holds one value per column, in the same order. */
    public DataHolder(String[] columns, Object[][] rows, int statusCode) {
        this.columns = Arrays.asList(columns.clone());
        this.rows = rows.clone();
        this.statusCode = statusCode;
    }

    public int getCount() {
        return this.rows.length;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /** The window that holds the given row. */
    public int 難經本義(int row) {
        check(row, 0);
        return 0;
    }

    /** The row's value in the column as an int. */
    public int 難經本義(String column, int row, int window) {
        Object value = value(column, row, window);
        return value == null ? 0 : ((Number) value).intValue();
    }

    /** The row's value in the column as text. */
    public String 僅輸入原文(String column, int row, int window) {
        Object value = value(column, row, window);
        return value == null ? null : value.toString();
    }

    /** The row's value in the column as bytes. */
    public byte[] 難經本義卷上(String column, int row, int window) {
        return (byte[]) value(column, row, window);
    }

    private void check(int row, int window) {
        if (this.closed) {
            throw new IllegalArgumentException("Buffer is closed.");
        }
        if (row < 0 || row >= this.rows.length || window != 0) {
            throw new CursorIndexOutOfBoundsException(row, this.rows.length);
        }
    }

    private Object value(String column, int row, int window) {
        check(row, window);
        int index = this.columns.indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        return this.rows[row][index];
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        this.closed = true;
    }

    private static final class CursorIndexOutOfBoundsException extends IndexOutOfBoundsException {
        CursorIndexOutOfBoundsException(int row, int count) {
            super("Row " + row + " of " + count);
        }
    }
}
