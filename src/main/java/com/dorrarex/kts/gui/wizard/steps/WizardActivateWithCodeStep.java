/*
 * Runs the wizard step where the user types an activation code or chooses the free licence
 * instead. createView inflates the layout, stores rootView and registers this class as listener
 * for the subtitle, the free button and the code control. An entered code is sent through
 * ActivationHelper with the controller's handler, and the outcome comes back in onRequestResult.
 * setFreeButtonClickable reads rootView, so every path that reaches it needs createView to have
 * run first.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.gui.controls.licensing.EnterActivationCodeControl;
import com.evvania.hero.R;
import com.evvania.licensing.ActivationType;

import app.core.ActivationDialogs;
import app.core.ActivationHelper;
import app.core.StatusLabels;
import app.core.ForegroundMonitor;
import app.core.LicenseController2;
import app.core.PremiumWizardActivity;
import app.core.SettingsRegistry;

public class WizardActivateWithCodeStep extends AbstractActivationStep
  implements View.OnClickListener, EnterActivationCodeControl.CodeEnterListener
{
  /**
   * Byte table read only by decodeString, which uses its entries as successive increments.
   */
  private static final byte[] encodedData = { 92, -117, 79, 61, 23, 3, 0, -7, -2, -3, 1, 0, -17, -3, -70, 81, -18, 13, -15, -2, 7, -80, 65, 10, -3, -10, 1, -4, 12, -5, -19, 17, -13, 4, -3 };
  
  private static int decodeKey = 128;
  private EnterActivationCodeControl enterCodeControl;
  private View rootView;
  
  public WizardActivateWithCodeStep(LayoutInflater layoutInflater, Fragment fragment)
  {
    super(layoutInflater, fragment);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    // Any nonzero dialog id makes the free button clickable again before the dialog is built; id 0
    // leaves the button as it is.
    if(id!=0)  setFreeButtonClickable(true);          
    return ActivationDialogs.createActivationDialog(fragment.getActivity(), id);
  }
  
  @Override
  public void onNextPressed()
  {
    // A non-blank host name turns the foreground monitor off, and a blank one turns it on, before
    // the base class moves the wizard on.
    if (!StatusLabels.isBlank(SettingsRegistry.getSeptenarySettings().getHostName())) {
      ForegroundMonitor.disable();
    } else {
      ForegroundMonitor.enable();
    }
    
    super.onNextPressed();
  }
  
  @Override
  public void onCodeEntered(String code,String additionalData)
  {
    // The analytics event is logged on every entry, including ones that are then rejected or
    // empty.
    GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseActivationCode);
    // If a licence is already active, only error 19 is shown and no request goes out; an empty
    // code sends nothing either.
    if (ActivationHelper.isActive())
      showError(19);
    else if (code.length() > 0) {
      LicenseController2.setCurrentActivation(ActivationType.InputCodeByHand);
      ActivationHelper.sendRequest(controller.getHandler(), code,additionalData);
      setFreeButtonClickable(false);
    }
    // This line runs on every path, so the button is clickable whenever this method returns.
    setFreeButtonClickable(true);   
    
  }
  
  @Override
  public void onClick(View view) {
    
    switch (view.getId())
    {
    // Tapping the subtitle opens the premium wizard, passing 1 to createIntent.
    case R.id.subtitle:
      Intent intent = PremiumWizardActivity.createIntent(getActivity(), 1);
      fragment.startActivity(intent);
      break;
    case R.id.useFreeBtn:
      // The free button goes through the same host-name check as Next before the choice is logged.
      onNextPressed();
      GA.難經本義(GA.LastWizardStepActivationChoice.PurchaseFreeLicense);
    }
  }
  
  @Override
  public boolean handleKey(int keyCode, int event)
  {
    return false;
  }
  
  @Override
  public boolean isSkippable()
  {
    return true;
  }
  
  @Override
  public void onEnterCodeModeChanged(EnterActivationCodeControl.EnterCodeMode mode)
  {
  }
  
  @Override
  public void onStop()
  {
    // When this setting is enabled, stopping the step also finishes the hosting activity.
    if (SettingsRegistry.getOctonarySettings().isEnabled()) {
      fragment.getActivity().finish();
    }
    super.onStop();
  }
  
  @Override
  public View createView(int orientation)
  {
    // Only orientations 0 and 1 yield a view; any other value falls through to the exception.
    switch (orientation)
    {
    case 0:
    case 1:
      View view = inflater.inflate(R.layout.wizard_activate_with_code_kts, null);
      
      TextView subtitleView = (TextView)view.findViewById(R.id.subtitle);
      enterCodeControl = ((EnterActivationCodeControl)view.findViewById(R.id.enter_code_control));
      // The app name is put into the subtitle format string, and the result is parsed as HTML so
      // its markup renders.
      subtitleView.setText(Html.fromHtml(String.format(context.getString(R.string.str_wizard_activate_with_code_subtitle), new Object[] { context.getString(R.string.app_name) })));
      
      view.findViewById(R.id.useFreeBtn).setOnClickListener(this);
      view.findViewById(R.id.subtitle).setOnClickListener(this);
      
      enterCodeControl.setOnCodeEnteredListener(this);
      // Kept for setFreeButtonClickable; calling that method before this point throws a
      // NullPointerException.
      rootView = view;
      return rootView;
    }
    // All three decodeString seeds come from the same table entry.
    throw new RuntimeException(decodeString(encodedData[6], encodedData[6], encodedData[6]).intern());
  }
  
  private void setFreeButtonClickable(boolean state)
  {
    rootView.findViewById(R.id.useFreeBtn).setClickable(state);
  }
  
  @Override
  public void onRequestResult(int result)
  {
    switch (result)
    {
    // Results 622 and 624 show dialog 0 and clear the typed code; every result, listed or not,
    // re-enables the free button.
    case 622:
    case 624:
      showDialog(0);
      enterCodeControl.clear();
      break;
    default:
      break;
    }
    setFreeButtonClickable(true);
  }
  
  @Override
  public boolean isValid()
  {
    // An invalid code only shows the error, because the method returns true either way.
    if (!enterCodeControl.isValid()) {
      showInvalidCodeError();
    }
    return true;
  }
  
  // Decodes an obfuscated string from encodedData.
  private static String decodeString(int indexSeed, int valueSeed, int lengthSeed)
  {
    // Builds lengthSeed*3+32 bytes: the first is valueSeed*2+85, and each later one adds the next
    // table entry plus 2, starting at index 4-indexSeed*3. For example, seeds of 0 give 32 bytes
    // starting from 85 at index 4. The hibyte-0 String constructor turns each byte into a char
    // from 0 to 255.
    int index = 4 - indexSeed * 3;
    byte data[] = encodedData;
    int pos = 0;
    int length = lengthSeed * 3 + 32;
    int value = valueSeed * 2 + 85;
    byte out[] = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = value + index++ + 2;
    }
    while (true) {
      out[pos] = (byte)value;
      if (pos++ == last) {
        return new String(out, 0);
      }
      byte b = data[index];
      index++;
      value = value + b + 2;
    }
  }
}
