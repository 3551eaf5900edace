/*
 * Builds the web-protection rows for the case where a default browser is known. populate
 * dereferences defaultBrowser on its first line, so callers must use it only when that field is
 * set. Each row added here pairs with a type code in the list, while rows added by the host
 * fragment get none.
 */
package app.core;

import android.content.Context;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.hero.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class DefaultBrowserItems
  implements BrowserItemPopulator
{
  private final Context context;
  private final AntiPhishingDetailFragment browserHost;
  private final BrowsersIndexInfo browserInfo;
  
  public DefaultBrowserItems(Context paramContext, AntiPhishingDetailFragment paramAntiPhishingDetailFragment, BrowsersIndexInfo paramBrowsersIndexInfo)
  {
    this.context = paramContext;
    this.browserHost = paramAntiPhishingDetailFragment;
    this.browserInfo = paramBrowsersIndexInfo;
  }
  
  @Override
  public void populate(Vector<SettingsItem> paramVector, List<Integer> paramList)
  {
    // The default browser's label comes from its application info through the package manager.
    paramVector.add(new TextItem(this.context.getString(R.string.str_default_supported_with_accessibility_browser, new Object[] { this.context.getPackageManager().getApplicationLabel(this.browserInfo.defaultBrowser.resolveInfo.activityInfo.applicationInfo) })));
    paramList.add(Integer.valueOf(5));
    paramVector.add(new BrowserItem(this.context, this.browserInfo.defaultBrowser.resolveInfo.activityInfo.applicationInfo, false, true));
    paramList.add(Integer.valueOf(6));
    // When neither supported nor accessibility-off browsers are found, a single row lists the
    // browser names from the supported_browsers array, and no buttons are added.
    if ((this.browserInfo.getSupportedBrowsers().isEmpty()) && (this.browserInfo.getAccessibilityOffBrowsers().isEmpty()))
    {
      paramVector.add(new TextItem(this.context.getString(R.string.str_setting_no_supported_browsers, new Object[] { StringUtils.joinList(Arrays.asList(this.context.getResources().getStringArray(R.array.supported_browsers))) })));
      paramList.add(Integer.valueOf(6));
    }
    else
    {
      paramVector.add(new TextItem(this.context.getString(R.string.str_setting_set_browser_hint)));
      paramList.add(Integer.valueOf(6));
      boolean bool = NorsaVia.getAccessibility().isSettingsOn();
      this.browserHost.addInstalledBrowsers(this.browserInfo, paramVector);
      this.browserHost.addBrowserItems(this.browserInfo, paramVector, bool);
      // The enable button is added only while accessibility is off, but the choose-default button
      // below is added every time.
      if (!bool)
      {
        paramVector.add(new ButtonItem(1001, this.context.getString(R.string.str_btn_enable_access), this.browserHost));
        paramList.add(Integer.valueOf(1001));
      }
      paramVector.add(new ButtonItem(1002, this.context.getString(R.string.str_btn_choose_default_browser), this.browserHost));
      paramList.add(Integer.valueOf(1002));
    }
  }
}
