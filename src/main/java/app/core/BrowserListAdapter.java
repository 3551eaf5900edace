/*
 * Feeds a list with installed browsers followed by extra ones, rendered as BrowserInfoView rows.
 * Positions below installed.size() map to installed and the rest map into extra. Installed rows
 * always show as checked; extra rows do only when accessibility was on at construction, so a
 * change in that setting needs a new adapter.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norsavia.NorsaVia;
import com.evvania.hero.R;

import java.util.Collections;
import java.util.List;

public class BrowserListAdapter extends BaseAdapter
{
  private List<ApplicationInfo> installed;
  private List<ApplicationInfo> extra;
  private LayoutInflater inflater;
  private PackageManager packageManager;
  private boolean accessibilityOn;

  public BrowserListAdapter(Context context, List<ApplicationInfo> browsers)
  {
    // With an empty extra list, every row is an installed one and always shows as checked.
    this(context, browsers, Collections.<ApplicationInfo>emptyList());
  }

  public BrowserListAdapter(Context context,
                            List<ApplicationInfo> browsers,
                            List<ApplicationInfo> extra)
  {
    this.inflater = LayoutInflater.from(context);
    this.packageManager = context.getPackageManager();
    this.installed = browsers;
    this.extra = extra;
    // Snapshot taken once; getView never reads the setting again.
    this.accessibilityOn = NorsaVia.getAccessibility().isSettingsOn();
  }

  @Override
  public int getCount()
  {
    return installed.size() + extra.size();
  }

  @Override
  public Object getItem(int position)
  {
    return getBrowser(position);
  }

  public ApplicationInfo getBrowser(int position)
  {
    // With 3 installed and 2 extra browsers, position 4 maps to extra.get(1).
    if (isExtraPosition(position))
    {
      return extra.get(position - installed.size());
    }
    else
    {
      return installed.get(position);
    }
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Assumes any recycled view, and the root of item_browser_info, is a BrowserInfoView; any
    // other type fails the cast.
    BrowserInfoView browserInfoView = (BrowserInfoView) view;
    if (browserInfoView == null) {
      browserInfoView = (BrowserInfoView) inflater.inflate(R.layout.item_browser_info, parent, false);
    }

    ApplicationInfo browser = getBrowser(position);
    browserInfoView.setBrowserIconDrawable(packageManager.getApplicationIcon(browser));
    browserInfoView.setBrowserTitle(packageManager.getApplicationLabel(browser));

    boolean enabled = true;
    if (isExtraPosition(position))
    {
      enabled &= accessibilityOn;
    }

    browserInfoView.setBrowserEnabled(enabled);
    return browserInfoView;
  }

  private boolean isExtraPosition(int position) {
    return position >= installed.size();
  }
}
