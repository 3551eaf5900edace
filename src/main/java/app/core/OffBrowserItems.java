/*
 * Builds the web-protection rows for the case where some browsers have accessibility turned off.
 * The enable-access button is always added. The choose-default button depends on the accessibility
 * setting read at the end. Rows added by the host fragment get no type code in the list.
 */
package app.core;

import android.content.Context;

import com.dorrarex.kts.webfiltering.BrowsersIndexInfo;
import com.norsavia.NorsaVia;
import com.evvania.hero.R;

import java.util.List;
import java.util.Vector;

public class OffBrowserItems
  implements BrowserItemPopulator
{
  private final Context context;
  private final AntiPhishingDetailFragment browserHost;
  private final BrowsersIndexInfo browserInfo;
  
  public OffBrowserItems(Context paramContext, AntiPhishingDetailFragment paramAntiPhishingDetailFragment, BrowsersIndexInfo paramBrowsersIndexInfo)
  {
    this.context = paramContext;
    this.browserHost = paramAntiPhishingDetailFragment;
    this.browserInfo = paramBrowsersIndexInfo;
  }
  
  @Override
  public void populate(Vector<SettingsItem> paramVector, List<Integer> paramList)
  {
    String str = this.context.getString(R.string.str_accessibility_off_browsers_message, new Object[] { StatusLabels.joinAppLabels(this.context, this.browserInfo.getAccessibilityOffBrowsers()) });
    paramVector.add(new TextItem(str));
    paramList.add(Integer.valueOf(5));
    // false is passed as the accessibility state whatever the setting is, so these rows always
    // show the off state.
    this.browserHost.addBrowserItems(this.browserInfo, paramVector, false);
    paramVector.add(new ButtonItem(1001, this.context.getString(R.string.str_btn_enable_access), this.browserHost));
    paramList.add(Integer.valueOf(1001));
    paramVector.add(new TextItem(this.context.getString(R.string.str_setting_set_browser_hint)));
    paramList.add(Integer.valueOf(6));
    this.browserHost.addInstalledBrowsers(this.browserInfo, paramVector);
    // The setting is read live here rather than passed in, and the choose-default button appears
    // only while it is off.
    if (!NorsaVia.getAccessibility().isSettingsOn())
    {
      paramVector.add(new ButtonItem(1002, this.context.getString(R.string.str_btn_choose_default_browser), this.browserHost));
      paramList.add(Integer.valueOf(1002));
    }
  }
}
