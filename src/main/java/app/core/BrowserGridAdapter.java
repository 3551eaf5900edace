/*
 * Feeds a grid with one icon-and-label cell per application in the given list. Each cell gets a
 * BrowserItemClickListener that launches that application and then dismisses the dialog held by
 * the adapter. Item id equals position.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.List;

public class BrowserGridAdapter extends BaseAdapter {
    static class ViewHolder {
        public TextView title;
        public ImageView icon;

        private ViewHolder() {}
    }

    private List<ApplicationInfo> browsers;
    private LayoutInflater inflater;
    private PackageManager packageManager;
    /**
     * Package-private so that BrowserItemClickListener can dismiss the dialog after launching.
     */
    Dialog dialog;

    public BrowserGridAdapter(Context context, List<ApplicationInfo> browsers, final Dialog dialog) {
        this.browsers = browsers;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return browsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getBrowser(position);
    }

    public ApplicationInfo getBrowser(int position) {
        return browsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Tells the grid not to assume every item is enabled; taps are handled by each cell's own
     * click listener set in getView.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Holder pattern: a new cell caches its icon and title views in its tag, so a recycled
        // cell skips the lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_browser_small, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.browser_icon);
            holder.title = (TextView) view.findViewById(R.id.browser_title);

            view.setTag(holder);
            // Makes the whole cell take the tap, so the listener set below receives it.
            view.setClickable(true);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ApplicationInfo browser = getBrowser(position);
        holder.icon.setImageDrawable(packageManager.getApplicationIcon(browser));
        holder.title.setText(packageManager.getApplicationLabel(browser));
        // The listener is replaced on every bind, so a recycled cell launches the application now
        // at this position, not the one it showed before.
        view.setOnClickListener(new BrowserItemClickListener(this, browser));

        return view;
    }
}
