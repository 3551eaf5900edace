/*
 * Collects quarantine entries. Each onResult call builds a QuarantineItemInfo from the result's
 * name and size values, appends it to a list, and writes true to the report.
 */
package app.core;

import com.norsavia.antivirus.QuarantineItemInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class QuarantineCollector implements ResultHandler2 {
    private final ArrayList<QuarantineItemInfo> items = new ArrayList();

    /**
     * Returns the internal list itself, so callers see later additions and can change it.
     */
    public List<QuarantineItemInfo> getItems() {
        return this.items;
    }

    @Override
    public void onResult(ScanResult2 result, Visitor report) {
        QuarantineItemInfo item = new QuarantineItemInfo();
        item.mFileName = result.getName();
        item.mFilePath = result.getName();
        item.mVirusName = result.getName();
        item.mQuarantineName = result.getName();
        item.mCatchDate = result.getSize();
        // The size value is treated as seconds and scaled by 1000 to the milliseconds that Date
        // expects.
        item.mCatchDateStr = new Date(item.mCatchDate *   1000).toLocaleString();
        this.items.add(item);
        report.writeBoolean(true);
    }
}
