package app.core;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The changes of data items of the wearable network that one call hands over, read from the
 * service's table; release it when done.
 */
public class ResultBuffer implements Iterable<Row> {
    private final DataHolder dataHolder;

    public ResultBuffer(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public int getCount() {
        return this.dataHolder == null ? 0 : this.dataHolder.getCount();
    }

    public Row get(int position) {
        return new DataHolderRow(this.dataHolder, position, 0);
    }

    @Override
    public Iterator<Row> iterator() {
        List<Row> rows = new ArrayList<>(getCount());
        for (int i = 0; i < getCount(); i++) {
            rows.add(get(i));
        }
        return rows.iterator();
    }

    public void release() {
        if (this.dataHolder != null) {
            this.dataHolder.close();
        }
    }
}
