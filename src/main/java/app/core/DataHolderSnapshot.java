package app.core;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * A data item read from a row of a data change table: its path and bytes in its row, its named
 * values in the rows that follow it.
 */
public class DataHolderSnapshot extends DataRow implements RowDetails {
    private final int valueCount;

    public DataHolderSnapshot(DataHolder holder, int row, int valueCount) {
        super(holder, row);
        this.valueCount = valueCount;
    }

    @Override
    public Uri getUri() {
        return Uri.parse(getString("path"));
    }

    @Override
    public Map<String, FieldValue> getFields() {
        Map<String, FieldValue> fields = new HashMap<>(this.valueCount);
        for (int i = 0; i < this.valueCount; i++) {
            DataHolderRowView value = new DataHolderRowView(this.dataHolder, this.rowIndex + 1 + i);
            if (value.getKey() != null) {
                fields.put(value.getKey(), value);
            }
        }
        return fields;
    }

    @Override
    public byte[] getBytes() {
        return getByteArray("data");
    }

    /** A copy that stays valid after the table is closed. */
    @Override
    public Object asObject() {
        Bundle entries = new Bundle();
        for (Map.Entry<String, FieldValue> field : getFields().entrySet()) {
            entries.putParcelable(field.getKey(), new NamedString(field.getValue()));
        }
        return new UriBundle(1, getUri(), entries, getBytes());
    }
}
