/*
 * Builds the web-protection settings rows for the case where the accessibility setting decides
 * what the user sees. populate appends to two parallel collections, a SettingsItem to the vector
 * and a type code to the list. The host fragment's addInstalledBrowsers and addBrowserItems calls
 * receive only the vector, so the rows they add get no code in the list.
 */
package app.core;

import android.content.Context;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.hero.R;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class AccessibleBrowserItems
  implements BrowserItemPopulator
{
  private final Context context;
  private final AntiPhishingDetailFragment browserHost;
  private final BrowsersIndexInfo browserInfo;
  
  public AccessibleBrowserItems(Context paramContext, AntiPhishingDetailFragment paramAntiPhishingDetailFragment, BrowsersIndexInfo paramBrowsersIndexInfo)
  {
    this.context = paramContext;
    this.browserHost = paramAntiPhishingDetailFragment;
    this.browserInfo = paramBrowsersIndexInfo;
  }
  
  @Override
  public void populate(Vector<SettingsItem> paramVector, List<Integer> paramList)
  {
    // The accessibility state is read once, so every branch below works from the same value even
    // if the setting changes mid-build.
    boolean bool = NorsaVia.getAccessibility().isSettingsOn();
    String str = bool
        ? this.context.getString(R.string.str_setting_accessibility_on_hint)
        : this.context.getString(R.string.str_default_supported_browser, new Object[] { StatusLabels.joinAppLabels(this.context, this.browserInfo.getSupportedBrowsers()) });
    paramVector.add(new TextItem(str));
    paramList.add(Integer.valueOf(5));
    this.browserHost.addInstalledBrowsers(this.browserInfo, paramVector);
    Collection localCollection = this.browserInfo.getAccessibilityOffBrowsers();
    // The row listing browsers with accessibility off appears only when the setting is off and at
    // least one such browser exists; otherwise neither the row nor its code 6 is added.
    if ((!bool) && (!localCollection.isEmpty()))
    {
      paramVector.add(new TextItem(this.context.getString(R.string.str_accessibility_off_browsers_message, new Object[] { StatusLabels.joinAppLabels(this.context, localCollection) })));
      paramList.add(Integer.valueOf(6));
    }
    this.browserHost.addBrowserItems(this.browserInfo, paramVector, bool);
    if (!bool)
    {
      // 1001 serves as both the button id and its type code, and the host fragment receives the
      // click.
      paramVector.add(new ButtonItem(1001, this.context.getString(R.string.str_btn_enable_access), this.browserHost));
      paramList.add(Integer.valueOf(1001));
    }
    // Offered only while no default browser is recorded in the index info.
    if (this.browserInfo.defaultBrowser == null)
    {
      paramVector.add(new ButtonItem(1002, this.context.getString(R.string.str_btn_choose_default_browser), this.browserHost));
      paramList.add(Integer.valueOf(1002));
    }
  }
}
