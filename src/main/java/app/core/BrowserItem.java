/*
 * Builds one settings row for an installed app. Its label and icon come from the PackageManager,
 * and the enabled and default flags are passed straight to a BrowserInfoView.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.hero.R;

public class BrowserItem extends SettingsItem {

    private boolean         defaultBrowser;
    private final ApplicationInfo appInfo;
    private boolean         browserEnabled;
    /**
     * Used only to reach the PackageManager when the view is built.
     */
    private Context         context;

    public BrowserItem(Context context, ApplicationInfo appInfo, boolean browserEnabled, boolean defaultBrowser) {
        super(false);

        this.context = context;
        this.appInfo = appInfo;
        this.browserEnabled = browserEnabled;
        this.defaultBrowser = defaultBrowser;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, ViewGroup parent, ItemListener itemListener, Object itemTag) {
        // Always inflates a fresh view and ignores the recycled one. The layout root must be a
        // BrowserInfoView or this cast throws.
        BrowserInfoView itemView = (BrowserInfoView) inflater.inflate(R.layout.item_settings_browser, parent, false);
        // Label and icon are read from the system on every createView, so changes to the installed
        // app show on the next rebuild.
        PackageManager pm = context.getPackageManager();
        itemView.setBrowserTitle(pm.getApplicationLabel(appInfo));
        itemView.setBrowserIconDrawable(pm.getApplicationIcon(appInfo));
        itemView.setBrowserEnabled(browserEnabled);
        itemView.setDefault(defaultBrowser);

        return itemView;
    }
}
