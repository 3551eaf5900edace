/*
 * Checks whether a device-password reset works and sets up the step to match. updateButtons runs
 * in createView and again in onStop, and records the result as a Boolean tag on the continue
 * button. onClick reads that tag: true means continue only advances, while false launches an
 * activity whose action, package and class names come from decodeString and then shows a toast.
 * The reset button, shown only when the check fails, resets the password and advances.
 */
package com.dorrarex.kts.gui.wizard.steps;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.hero.R;

import app.core.DeviceAdminHelper;

public class WizardDeviceAdminWorkaroundStep extends AbstractWizardStep implements View.OnClickListener
{
   /**
    * Byte table read by decodeString, where each entry is subtracted from the running value.
    */
   private static final byte[] encodedData = { 9, 48, 37, -44, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, -23, -3, 0, 7, 2, 3, -1, 0, 17, 3, 70, -81, 18, -13, 15, 2, -7, 80, -65, -10, 3, 10, -1, 4, -12, 5, 19, -17, 13, -4, 3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -38, 15, 6, -16, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -67, 16, -13, 2, 13, -3, 9, -10, 71, -19, -35, -5, 2, -2, 16, 27, -33, 14, -6, 38, -28, -7, 11, -11, 11, 8 };
  
  private static int decodeKey = 217;         
  private View rootView;
  
  public WizardDeviceAdminWorkaroundStep(LayoutInflater layoutInflater, Fragment fragment)
  {
    super(layoutInflater, fragment);
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    return null;
  }
  
  @Override
  public void onStop()
  {
    // Runs the password-reset check again each time the step stops, so the buttons match the
    // latest result.
    updateButtons();
    super.onStop();
  }
  
  private void updateButtons()
  {
    Button button =(Button)rootView.findViewById(R.id.continue_button);
    // A failed check tags continue true and shows the reset option; a passing check tags it false,
    // hides reset and swaps the pin image.
    if (!DeviceAdminHelper.testPasswordReset(this.context))
    {
      showWorkaroundInfo();
      button.setTag(Boolean.valueOf(true));
    }
    else
    {
      // 8 is View.GONE.
      rootView.findViewById(R.id.reset_button).setVisibility(8);
      button.setTag(Boolean.valueOf(false));
      TextView textView = (TextView)rootView.findViewById(R.id.textView1);
      textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pin1, 0, 0);
    }
  }
  
  private void showWorkaroundInfo() {
    // Does nothing before createView, whereas updateButtons reads rootView without a check.
    if (this.rootView != null)
    {
      TextView textView = (TextView)rootView.findViewById(R.id.textView2);
      textView.setText(R.string.str_wizard_device_admin_workaround_info2);
      View resetButton = rootView.findViewById(R.id.reset_button);
      textView = (TextView)rootView.findViewById(R.id.textView1);
      textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pin2, 0, 0);
      // 0 is View.VISIBLE; the click listener is attached only in this mode.
      resetButton.setVisibility(0);
      resetButton.setOnClickListener(this);
    }
  }
  
  @Override
  public View createView(int orientation)
  {
    switch (orientation)
    {
    case 0:
    case 1:
      rootView = this.inflater.inflate(R.layout.wizard_device_admin_workaround_kts, null);
      Button button = (Button)rootView.findViewById(R.id.continue_button);
      // Has to follow the assignment of rootView, because updateButtons reads it.
      updateButtons();
      
      button.setOnClickListener(this);
      break;      

    default:
      // Orientations other than 0 and 1 end here.
      throw new RuntimeException(decodeString(encodedData[14], -encodedData[29], encodedData[25]).intern());
    }
    return rootView;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.reset_button:
      ((Button)view).setEnabled(false);
      DeviceAdminHelper.resetDevicePassword(context);
      onNextPressed();
      break;
    case R.id.continue_button:
      // The tag is always set by updateButtons inside createView, so unboxing it here finds a
      // value.
      if (((Boolean)view.getTag()).booleanValue())
      {
        ((Button)view).setEnabled(false);
        onNextPressed();
      } else {
        String data = decodeString(decodeKey & 0x3F, encodedData[18],encodedData[77] );
        Intent intent = new Intent(data.intern());
        data = decodeString(75, encodedData[28],encodedData[13] );
        byte seed = encodedData[25];
        // setClassName takes the package name first and the class name second, giving the intent
        // an explicit component.
        intent.setClassName(data.intern(), decodeString(seed, seed,encodedData[13] ).intern());
        this.fragment.getActivity().startActivity(intent);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(this.context, this.context.getString(R.string.str_wizard_device_admin_workaround_continue_toast), 1);
        toast.show();
      }
      break;
    
    }
  }
  
  @Override
  public boolean handleKey(int keyCode, int event)
  {
    return false;
  }  

  // Decodes an obfuscated string from encodedData.
  private static String decodeString(int indexSeed, int lengthSeed, int valueSeed)
  {
    byte data[] = encodedData;
    // Length is 38-lengthSeed*6, so lengthSeed 6 gives 2 bytes, and a lengthSeed of 7 or more
    // gives a zero or negative size that throws. Reading starts at index 79-indexSeed. The first
    // byte is valueSeed*2+85, and each next byte subtracts the next table entry and adds 2.
    int length = 38 - lengthSeed * 6;
    int index = 79 - indexSeed;
    int value = valueSeed * 2 + 85;
    int pos = 0;
    byte out[] = new byte[length];
    int last = length - 1;
    if (data == null)
    {
      value = last + -index + 2;
      index++;
    }
    while (true)
    {
      out[pos] = (byte)value;
      if (pos++ == last) {
        return new String(out, 0);
      }
      value = value + -data[index] + 2;
      index++;
    }
  }
}
