/*
 * Settings row showing sync time, last sync time, an alert and a trial warning, all held as
 * strings. Callers set the strings and then call refresh to push them into the view built by
 * createView. createView inflates one of two layouts, depending on whether PhoneCapability reports
 * a simulated device, and fills it immediately.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.hero.R;

/**
 * Provides dynamic sync info control containing last sync time, current sync time, an optional alert and an
 * optional trial warning.
 */
public class SyncInfoItem extends SettingsItem {
    private String syncTime;
    private String lastSyncTime;
    private String alertMessage;
    private String trialWarning;
    /**
     * Last view built by createView; refresh does nothing while it is null, so values set before
     * the first bind appear only when createView runs.
     */
    private View root;

    public void setSyncTime(String text) {
        syncTime = text;
    }

    public void setLastSyncTime(String lastSynced) {
        lastSyncTime = lastSynced;
    }

    public void setAlertText(String text) {
        alertMessage = text;
    }

    public void setTrialWarning(String text) {
        trialWarning = text;
    }

    public SyncInfoItem() {
        super(true);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object o) {
        // The recycled view is not reused; a new layout is inflated on each bind.
        if (PhoneCapability.isSimulated()) {
            root = (LinearLayout) layoutInflater.inflate(R.layout.kms_settings_sync_info, null);
        } else {
            root = (LinearLayout) layoutInflater.inflate(R.layout.kts_settings_sync_info, null);
        }

        root.setTag(o);

        refresh();

        return root;
    }

    public void refresh() {
        if (root != null) {
            TextView t = (TextView) root.findViewById(R.id.syncTimeWithImage);
            t.setText(syncTime);

            t = (TextView) root.findViewById(R.id.lastSyncTime);
            t.setText(lastSyncTime);

            // A blank alert hides the whole alert view; otherwise the alert view is shown and its
            // text is set.
            if (StatusLabels.isBlank(alertMessage)) {
                root.findViewById(R.id.alertView).setVisibility(View.GONE);
            } else {
                root.findViewById(R.id.alertView).setVisibility(View.VISIBLE);

                t = (TextView) root.findViewById(R.id.alertText);
                t.setText(alertMessage);
            }

            // The trial warning view is itself the text view, so it is shown and filled directly.
            if (StatusLabels.isBlank(trialWarning)) {
                root.findViewById(R.id.trialVersionWarning).setVisibility(View.GONE);
            } else {
                t = (TextView) root.findViewById(R.id.trialVersionWarning);
                t.setVisibility(View.VISIBLE);

                t.setText(trialWarning);
            }
        }
    }
}
