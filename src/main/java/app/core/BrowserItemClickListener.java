/*
 * One listener per grid cell: it launches the stored application by package name and then
 * dismisses the dialog owned by the adapter.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.evvania.kmsshared.Utils;

class BrowserItemClickListener implements View.OnClickListener {
    final BrowserGridAdapter adapter;
    final ApplicationInfo info;

    
    BrowserItemClickListener(BrowserGridAdapter adapter, ApplicationInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    
    @Override
    public void onClick(View v) {
        Utils.launchApplication(info.packageName);
        // The dialog closes only after the launch call has returned.
        adapter.dialog.dismiss();
    }
}
