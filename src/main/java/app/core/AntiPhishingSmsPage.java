/*
 * Settings page with a description row and a switch for SMS anti-phishing. itemTypes runs parallel
 * to items and maps a list position to a type code: 0 for the description, 1 for the switch. When
 * the switch is turned on and permissions are missing, shouldShow requests them with code 1, and
 * handlePermissionResult checks the switch and applies it once they are granted. A listener
 * registered with the event bus between onActivityReady and onInitComplete refreshes the switch
 * subtitle on the UI thread whenever the mode changes.
 */
package app.core;

import android.app.Dialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.permissions.KisaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import android.support.v4.app.FragmentActivity;

public class AntiPhishingSmsPage
  extends SettingsDetailBase
{
  /**
   * Package-visible so SmsStateRefresher can find the switch position; each index must match the
   * same index in items.
   */
  List<Integer> itemTypes = new ArrayList();
  private AntiPhishingModeListener modeListener = new AntiPhishingModeListener();
  
  public AntiPhishingSmsPage(LayoutInflater paramLayoutInflater, Fragment paramFragment)
  {
    super(paramLayoutInflater, paramFragment);
  }
  
  private void applySmsAntiPhishing(int paramInt)
  {
    // Applies the row's checked state: it enables or disables the component, starts or stops it,
    // and records the new value.
    boolean bool = isItemChecked(paramInt);
    SmsComponent localSmsComponent = AppContext.getConfigAccess();
    localSmsComponent.setEnabled(bool);
    if (bool) {
      localSmsComponent.start();
    } else {
      localSmsComponent.stop();
    }
    GA.二難(bool);
  }
  
  private static boolean isAntiPhishingEnabled()
  {
    return SettingsRegistry.getSecondarySettings().isActive();
  }
  
  private void refreshItemsOnUiThread()
  {
    FragmentActivity localHostActivity = (FragmentActivity)this.fragment.getActivity();
    // Events may arrive after the fragment has left its activity; in that case the refresh is
    // skipped.
    if (localHostActivity == null) {
      return;
    }
    localHostActivity.runOnUiThread(new SmsStateRefresher(this));
  }
  
  @Override
  protected View createContentView(ViewGroup paramViewGroup)
  {
    this.items = new Vector();
    this.items.add(new DescriptionInfoItem(R.drawable.settings_group_antiphishing_green, R.string.settings_detail_sms_antiphishing_info));
    this.itemTypes.add(Integer.valueOf(0));
    // The switch starts checked when the secondary settings report active, and its subtitle comes
    // from getItemTitle.
    this.items.add(new ToggleItem(this.context.getString(R.string.str_main_menu_ap_sms_switching), getItemTitle(1, null), isAntiPhishingEnabled()));
    this.itemTypes.add(Integer.valueOf(1));
    View localView = this.inflater.inflate(R.layout.kts_settings_detail_description, null);
    bindList(localView, this.items);
    return localView;
  }
  
  @Override
  public Dialog createDialog(int paramInt)
  {
    return null;
  }
  
  @Override
  public int getHelperId()
  {
    return 21;
  }
  
  @Override
  public int getLayoutResId()
  {
    return R.raw.kis_71827;
  }
  
  @Override
  protected String getCaption()
  {
    return this.context.getString(R.string.str_array_settings_groups_7);
  }
  
  @Override
  protected String getItemTitle(int paramInt, String paramString)
  {
    String str = paramString;
    // Only the switch gets a state-based subtitle; for any other type the passed string is
    // returned unchanged.
    if (paramInt == 1) {
      str = isAntiPhishingEnabled()
          ? this.context.getString(R.string.settings_detail_ap_sms_enabled_subtitle)
          : this.context.getString(R.string.settings_detail_ap_sms_disabled_subtitle);
    }
    return str;
  }
  
  @Override
  public void handlePermissionResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // An empty result array, such as from a cancelled request, changes nothing.
    if (paramArrayOfInt.length == 0) {
      return;
    }
    switch (paramInt)
    {
    case 1: 
    {
      // The first denied permission shows a toast or the settings screen and stops. Only when all
      // permissions are granted is the switch checked and run through onItemClicked, the same path
      // as a user tap.
      for (int i = 0; i < paramArrayOfInt.length; i++)
      {
        if (paramArrayOfInt[i] != 0)
        {
          PermissionUtils.showToastOrSettings(this.fragment.getActivity(), paramArrayOfString[i], R.string.grant_permission_message);
          return;
        }
      }
      int j = this.itemTypes.indexOf(Integer.valueOf(1));
      setItemChecked(j, true);
      onItemClicked(j);
      break;
    }
    default: 
      break;
    }
  }
  
  @Override
  protected void onItemClicked(int paramInt)
  {
    // The argument is a list position, translated to a type code through itemTypes.
    int i = ((Integer)this.itemTypes.get(paramInt)).intValue();
    if (i == 1) {
      applySmsAntiPhishing(paramInt);
    }
    updateItemText(paramInt, getItemTitle(i, null));
  }
  
  @Override
  public void onActivityReady()
  {
    super.onActivityReady();
    AppContext.getEventBus().subscribe(AntiPhishingEvent.class, this.modeListener);
  }
  
  @Override
  public void onInitComplete()
  {
    AppContext.getEventBus().unsubscribe(this.modeListener);
    super.onInitComplete();
  }
  
  @Override
  protected boolean shouldShow(int paramInt)
  {
    boolean bool = true;
    // Permissions are checked only when the switch is currently off, that is, when it is being
    // turned on. If any are missing, they are requested with code 1 and false is returned, so the
    // change waits for handlePermissionResult. All other cases defer to the base class.
    if ((((Integer)this.itemTypes.get(paramInt)).intValue() == 1) && (!SettingsRegistry.getSecondarySettings().isActive()))
    {
      String[] arrayOfString = PermissionUtils.getMissingPermissions(KisaComponent.ApSMS);
      if (arrayOfString.length != 0)
      {
        ActivityCompat.requestPermissions(this.fragment.getActivity(), arrayOfString, 1);
        bool = false;
      }
    }
    else
    {
      bool = super.shouldShow(paramInt);
    }
    return bool;
  }
  
  /**
   * Reacts only to mode changes and ignores every other event type.
   */
  final class AntiPhishingModeListener
    implements EventHandler<AntiPhishingEvent>
  {
    private AntiPhishingModeListener() {}
    
    @Override
    public void handle(AntiPhishingEvent paramAntiPhishingEvent)
    {
      switch (paramAntiPhishingEvent.getEventType())
      {
      case AntiPhishingModeChanged: 
        AntiPhishingSmsPage.this.refreshItemsOnUiThread();
        break;
      default: 
        break;
      }
    }
  }
}
