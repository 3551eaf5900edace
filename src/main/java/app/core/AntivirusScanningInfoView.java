/*
 * A list item for a running antivirus scan that writes scan progress into one text view: time
 * spent, items scanned, threats found and, if known, the current path. The progress is captured at
 * construction and taken again from the item state on each bind.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

public class AntivirusScanningInfoView extends IssueListItem {
    private static final byte[] encodedData = {16, 51, 82, -98, 0};
    private static int seed = 55;
    private ScanStatus issue;

    @Override
    public boolean getSelectedBackgroundColorRes() {
        return false;
    }

    public AntivirusScanningInfoView(AntivirusScanningInfoIssue antivirusScanningInfoIssue) {
        super(antivirusScanningInfoIssue);
        this.issue = antivirusScanningInfoIssue.getScanProgress();
    }

    @Override
    protected void bindData(ItemState itemState, Context context, ViewHolder viewHolder) {
        super.bindData(itemState, context, viewHolder);
        ViewGroup viewGroup = (ViewGroup) viewHolder.findView(R.id.aux_container);
        // Read again on every bind, since a recycled view may now show a different issue than the
        // one passed to the constructor.
        this.issue = ((AntivirusScanningInfoIssue) itemState.getIssue()).getScanProgress();
        bindViewGroup(context, viewGroup);
    }

    public void bindViewGroup(Context context, ViewGroup viewGroup) {
        View container = viewGroup.findViewById(R.id.scanning_info_container);
        // When no earlier bind left the layout here, it is inflated; inflate with a non-null root
        // attaches the layout and returns viewGroup itself, so the lookup below searches from the
        // container.
        if (container == null) {
            container = LayoutInflater.from(context).inflate(R.layout.kis_li_issue_antivirus_scanning_info, viewGroup);
        }
        // findViewById also matches the view it is called on, so a reused container is itself the
        // text view.
        TextView textView = (TextView) container.findViewById(R.id.scanning_info_container);
        StringBuilder stringBuilder = new StringBuilder();
        long elapsedTime = this.issue.getElapsedTime();
        // Long.MIN_VALUE means there is no elapsed time, so the placeholder gets an empty string
        // instead of a formatted duration.
        stringBuilder.append(context.getString(R.string.kis_issues_antivirus_scanning_time_spent, new Object[]{elapsedTime != Long.MIN_VALUE ? Utils.formatDuration(elapsedTime) : ""}));
        // The same separator from decodeString goes between each pair of parts; every shift is
        // encodedData[4], and intern returns one shared instance.
        stringBuilder.append(decodeString(encodedData[4], encodedData[4], encodedData[4]).intern());
        stringBuilder.append(context.getString(R.string.kis_issues_antivirus_scanning_scanned_items, new Object[]{Integer.valueOf(this.issue.getProcessedCount())}));
        stringBuilder.append(decodeString(encodedData[4], encodedData[4], encodedData[4]).intern());
        stringBuilder.append(context.getString(R.string.kis_issues_antivirus_scanning_virus_found, new Object[]{Integer.valueOf(this.issue.getThreats().size())}));
        String currentPath = this.issue.getCurrentPath();
        // The path and its separator are added only for a non-empty path, so no separator trails
        // the threat count.
        if (!TextUtils.isEmpty(currentPath)) {
            stringBuilder.append(decodeString(encodedData[4], encodedData[4], encodedData[4]).intern());
            stringBuilder.append(context.getString(R.string.kis_issues_antivirus_scanning_path, new Object[]{currentPath}));
        }
        textView.setText(stringBuilder);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int valueShift, int lengthShift, int indexShift) {
        int pos = -1;
        int size = 2 - (lengthShift * 4);
        int index = 3 - (indexShift * 2);
        byte[] source = encodedData;
        int value = 10 - (valueShift * 3);
        byte[] bytes = new byte[size];
        int last = size - 1;
        if (source == null) {
            value = index + (-value);
        }
        while (true) {
            pos++;
            index++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }
            value += -source[index];
        }
    }
}
