/*
 * Drives licence activation and renewal for a host FragmentActivity and reports the outcomes
 * through an optional ActivationCallback. Dialogs are shown and removed by id through a
 * FragmentRegistry, which calls back into createDialog to build them. Background results are
 * posted to a ResultCallback3 created with this controller. The expired flag and status code are
 * read from the licence state once, in the constructor, and later licence changes are not seen by
 * this instance.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.activation.dialog.GPlayActivationDialog;
import com.evvania.activation.gui.RenewalValidationFormActivity;
import com.evvania.kmsshared.KMSApplication;
import android.support.v4.app.FragmentActivity;

public class ActivationController
  implements GPlayActivationDialog.ClassicEntry, ContentNavigator, DialogFactory
{
  // Encoded string table read by decodeString
  private static final byte[] ENCODED_BYTES = { 109, 31, 28, 9, -16, 6, -12, 15, -25, 8, -65, 53, 6, 0, -8, -66, 67, -14, -9, 5, -9, 12 };
  private static int decodeSeed = 125;
  private FragmentActivity hostActivity;
  private boolean trialFlag;
  private ActivationCallback callback;
  /**
   * Creates, removes and tracks dialog fragments by integer id and asks this controller for the
   * Dialog to show.
   */
  private FragmentRegistry dialogHelper;
  private int settingsCode;
  private View view;
  private ResultCallback3 handler;
  
  public ActivationController(FragmentActivity paramHostActivity, ActivationCallback paramActivationCallback)
  {
    this(paramHostActivity, null, paramActivationCallback);
  }
  
  /**
   * The two-argument constructor passes a null view, which leaves the 1001 dialog without an
   * anchor.
   */
  public ActivationController(FragmentActivity paramHostActivity, View paramView, ActivationCallback paramActivationCallback)
  {
    this.hostActivity = paramHostActivity;
    this.view = paramView;
    this.callback = paramActivationCallback;
    this.dialogHelper = new FragmentRegistry(this.hostActivity, this);
    this.handler = new ResultCallback3(this, paramHostActivity);
    LicenseState2 localLicenseInfo = KMSApplication.getInstance().getLicenseController().getItem().getState();
    this.trialFlag = localLicenseInfo.isExpired();
    this.settingsCode = localLicenseInfo.getCode();
  }
  
  @Override
  public void clear()
  {
    // Opens the licence info screen with mode 5 and the cached expired flag and code, then tells
    // the host that renewal is needed.
    ActivationHelper.launchLicenseInfo(this.hostActivity, 5, this.trialFlag, this.settingsCode);
    if (this.callback != null) {
      this.callback.onRenewalNeeded();
    }
  }
  
  public ResultCallback3 getHandler()
  {
    return this.handler;
  }
  
  @Override
  public FragmentActivity getActivity()
  {
    return this.hostActivity;
  }
  
  public void handleRenewalResult(Intent paramIntent)
  {
    byte b = ENCODED_BYTES[13];
    // The extra name is rebuilt from the table, using the byte at index 13 for all three
    // arguments; a value StatusLabels.isBlank rejects sends nothing to the licence controller.
    String str = paramIntent.getStringExtra(decodeString(b, b, b).intern());
    if (!StatusLabels.isBlank(str)) {
      KMSApplication.getInstance().getLicenseController().connectWithKey(str, this.handler);
    }
  }
  
  public boolean isActionBusy(int paramInt)
  {
    return this.dialogHelper.isFragmentAdded(paramInt);
  }
  
  @Override
  public void openLicenseScreen()
  {
    showActivation(this.hostActivity, 17);
  }
  
  @Override
  public void openWizard()
  {
    WizardActivity.start(this.hostActivity);
  }
  
  public void onTryNowClicked()
  {
    // When the capability is on, the purchase flow starts and an analytics event is recorded;
    // otherwise a result message goes straight to the handler.
    if (PhoneCapability.isEnabled())
    {
      startPurchase();
      GA.難經本義(GA.PremiumActions.TryNow);
    }
    else
    {
      this.handler.sendMessage(ActivationHelper.createResultMessage());
    }
  }
  
  @Override
  public void dismiss()
  {
    if (this.callback != null) {
      this.callback.onDismiss();
    }
  }
  
  /**
   * A purchase went through: the host hears that the app is activated.
   */
  @Override
  public void refresh()
  {
    if (this.callback != null) {
      this.callback.onActivated();
    }
  }

  public void removePremiumListener(ActivationService2.Callback paramCallback)
  {
    ActivationService2.getInstance().updateListener(paramCallback);
  }
  
  public void requestPremiumFeature(ActivationService2.Callback paramCallback)
  {
    // Three outcomes: with the capability on and a licence, the host is told it is activated and
    // the callback is submitted to the service; with the capability on and no licence, the licence
    // prompt is shown; with the capability off, a listener is added to the fragment manager.
    if (PhoneCapability.isEnabled())
    {
      if (AppContext.getLicenseChecker().isLicensed())
      {
        if (this.callback != null) {
          this.callback.onActivated();
        }
        ActivationService2.getInstance().submit(paramCallback);
      }
      else
      {
        showLicensePrompt();
      }
    }
    else
    {
      NetworkHelper.addListener(this.hostActivity.getSupportFragmentManager());
    }
  }
  
  @Override
  public void setIndex(int paramInt)
  {
    // The int is a dialog id, removed through the registry.
    this.dialogHelper.removeFragment(paramInt);
  }
  
  @Override
  public void setMode(int paramInt)
  {
    if (this.callback != null) {
      this.callback.onActionRequested(paramInt);
    }
  }
  
  @Override
  public void setVisible(int paramInt)
  {
    // The int is a dialog id; the registry later asks createDialog for the matching Dialog.
    this.dialogHelper.createFragment(paramInt);
  }
  
  @Override
  public void show(String paramString)
  {
    openRenewalForm(paramString);
  }

  @Override
  public void openRenewalForm(String paramString)
  {
    Intent localIntent = RenewalValidationFormActivity.createIntent(getActivity(), paramString);
    // Request code 6 marks this result when it returns to the host activity.
    this.hostActivity.startActivityForResult(localIntent, 6);
  }
  
  public void showActivation(Activity paramActivity, int paramInt)
  {
    if (paramActivity != null) {
      SettingTabs.openSearch(paramActivity, paramInt);
    }
  }
  
  public void showLicensePrompt()
  {
    // With the capability on, dialog 1001 is shown, which createDialog turns into the rotated
    // activation dialog; otherwise the activation screen opens with code 17.
    if (PhoneCapability.isEnabled()) {
      setVisible(1001);
    } else {
      showActivation(getActivity(), 17);
    }
  }
  
  public void startPurchase()
  {
    // While activation is in progress, dialog 19 is shown instead of posting a second request.
    if (ActivationHelper.isActive()) {
      setVisible(19);
    } else {
      ActivationHelper.postRequest(this.handler);
    }
  }
  
  @Override
  public Dialog createDialog(int paramInt)
  {
    if (paramInt == 1001)
    {
      // This controller is set as the entry listener, so the dialog's entry events come back here;
      // every other id goes to ActivationDialogs.
      GPlayActivationDialog localGPlayActivationDialog = new GPlayActivationDialog(this.hostActivity, GPlayActivationDialog.DisplayType.Rotated);
      if (this.view != null) {
        localGPlayActivationDialog.setAnchorView(this.view);
      }
      localGPlayActivationDialog.setEntryListener(this);
      return localGPlayActivationDialog;
    }
    return ActivationDialogs.createActivationDialog(this.hostActivity, paramInt);
  }
  
  // Rebuilds a string from the encoded byte table
  private static String decodeString(int paramInt1, int paramInt2, int paramInt3)
  {
    // The output is 19 − 4·paramInt3 bytes long. The first byte is 114 − 3·paramInt2, and each
    // later byte adds the table byte at sourceIndex plus 3 to the previous one. Reading starts at
    // index 4 − 4·paramInt1, so the arguments must keep every read inside the table.
    byte[] arrayOfByte1 = ENCODED_BYTES;
    int sourceIndex = 4 - paramInt1 * 4;
    int value = 114 - paramInt2 * 3;
    int targetIndex = 0;
    int length = 19 - paramInt3 * 4;
    byte[] arrayOfByte2 = new byte[length];
    int lastIndex = length - 1;
    if (arrayOfByte1 == null)
    {
      value = value + lastIndex + 3;
      sourceIndex++;
    }
    for (;;)
    {
      arrayOfByte2[targetIndex] = ((byte)value);
      if (targetIndex == lastIndex) {
        // The loop stops only after the last slot is written, so the output needs at least one
        // byte.
        return new String(arrayOfByte2, 0);
      }
      byte b = arrayOfByte1[sourceIndex];
      targetIndex++;
      value = value + b + 3;
      sourceIndex++;
    }
  }
  
  /**
   * Hooks for the host; each is invoked only when a callback was supplied.
   */
  public static abstract interface ActivationCallback
  {
    public abstract void onDismiss();
    
    public abstract void onActivated();
    
    public abstract void onRenewalNeeded();
    
    public abstract void onActionRequested(int paramInt);
  }
}
