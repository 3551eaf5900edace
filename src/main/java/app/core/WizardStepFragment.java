/*
 * Hosts one wizard step, named by an int id kept in the fragment arguments. Each time its view is
 * created it asks StepFactory for a new AbstractWizardStep and lets the step build the layout for
 * the display's current transition kind. Lifecycle, menu, touch, permission and activity-result
 * calls, plus the ActivityCallbacks a WizardActivity invokes, are forwarded to that step. Each
 * forward does nothing, or returns false, while no step exists. It also hides the soft keyboard
 * when the view is rebuilt or stopped, and resets side padding on configuration changes.
 */
package app.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;

public class WizardStepFragment extends Fragment
  implements ActivityCallbacks
{
  private static final byte[] stateKey;
  private static int fragmentMagic;
  /**
   * Replaced in every onCreateView; null before the first view, which every forwarding method
   * checks.
   */
  private AbstractWizardStep currentStep;
  private View contentContainer;
  /**
   * Set by showDetailStep in WizardFragment; this class only stores it.
   */
  private int stepIndex;
  private View rootView;

  public static WizardStepFragment newInstance(int paramInt)
  {
    WizardStepFragment localWizardStepFragment = new WizardStepFragment();
    Bundle localBundle = new Bundle();
    byte[] arrayOfByte = stateKey;
    int i = arrayOfByte[11];
    // The step id goes into the arguments so it survives recreation; getStepArgument reads it
    // back.
    localBundle.putInt(decode(i, i + 1, arrayOfByte[11]).intern(), paramInt);
    localWizardStepFragment.setArguments(localBundle);
    return localWizardStepFragment;
  }

  public boolean onStepEvent(int paramInt1, int paramInt2)
  {
    // Without a step this returns false, so WizardFragment does not rebuild the view on a
    // configuration change.
    if (this.currentStep != null)
      return this.currentStep.shouldRecreate(paramInt1, paramInt2);
    return false;
  }

  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    FragmentActivity localActivity = getActivity();
    if ((localActivity instanceof WizardActivity))
      ((WizardActivity)localActivity).setStepCallbacks((ActivityCallbacks)this);
    if (this.currentStep != null)
      this.currentStep.onActivityCreated();
    super.onActivityCreated(paramBundle);
  }

  @Override
  public void onDestroyView()
  {
    if (this.currentStep != null)
      this.currentStep.onDestroyView();
    super.onDestroyView();
  }

  public void setStepIndex(int paramInt)
  {
    this.stepIndex = paramInt;
  }

  public int getStepIndex()
  {
    return this.stepIndex;
  }

  public int getStepArgument()
  {
    Bundle localBundle = getArguments();
    byte[] arrayOfByte = stateKey;
    int i = arrayOfByte[11];
    // Returns 0 when the key is absent.
    return localBundle.getInt(decode(i, i + 1, arrayOfByte[11]).intern(), 0);
  }

  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    if (this.currentStep != null)
      this.currentStep.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
  }

  @Override
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    boolean bool = false;
    if (this.currentStep != null)
      bool = this.currentStep.onContextItemSelected(paramMenuItem);
    if (bool)
      return bool;
    return super.onContextItemSelected(paramMenuItem);
  }

  @Override
  public void prepareMenu(Menu paramMenu)
  {
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    if (paramViewGroup == null)
      return super.onCreateView(paramLayoutInflater, null, paramBundle);
    // A new step is created on every view creation, including after WizardFragment detaches and
    // attaches this fragment.
    this.currentStep = StepFactory.createStep(paramLayoutInflater, getStepArgument(), this);
    if (this.rootView != null)
      ((InputMethodManager)this.rootView.getContext().getSystemService(decode(1 + stateKey[11], stateKey[11], stateKey[11]).intern())).hideSoftInputFromWindow(this.rootView.getWindowToken(), 2);
    Point localPoint = new Point();
    DisplayUtils.getDisplaySize(getActivity(), localPoint);
    // The layout follows the transition kind of the current display size, the same measure
    // WizardFragment compares on rotation.
    this.rootView = this.currentStep.createView(TransitionTable.transitionKind(localPoint.x, localPoint.y));
    // findViewById gives null when the step layout lacks this id; onConfigurationChanged then
    // skips padding.
    this.contentContainer = this.rootView.findViewById(com.evvania.hero.R.id.wizard_content_container);
    return this.rootView;
  }

  @Override
  public void refreshState()
  {
    if (this.currentStep != null)
      this.currentStep.refreshState();
  }

  @Override
  public void onStop2()
  {
    if (this.currentStep != null)
      this.currentStep.onStop();
  }

  @Override
  public void onVisibilityChanged(boolean paramBoolean)
  {
    if (this.currentStep != null)
      this.currentStep.onVisibilityChanged(paramBoolean);
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (this.currentStep != null)
      this.currentStep.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onPrepareUi()
  {
    if (this.currentStep != null)
      this.currentStep.onPrepareUi();
  }

  @Override
  public void onWizardClose()
  {
    if (this.currentStep != null)
      this.currentStep.onWizardClose();
  }

  /**
   * Hides the keyboard before the fragment stops, when onCreateView has set rootView.
   */
  @Override
  public void onStop()
  {
    if (this.rootView != null)
      ((InputMethodManager)this.rootView.getContext().getSystemService(decode(1 + stateKey[11], stateKey[11], stateKey[11]).intern())).hideSoftInputFromWindow(this.rootView.getWindowToken(), 2);
    super.onStop();
  }

  @Override
  public boolean dispatchTouch(MotionEvent paramMotionEvent)
  {
    boolean bool = false;
    // Returns false while no step exists.
    if (this.currentStep != null)
      bool = this.currentStep.dispatchTouch(paramMotionEvent);
    return bool;
  }

  @Override
  public boolean isEnabled()
  {
    boolean bool = false;
    if (this.currentStep != null)
      bool = this.currentStep.isEnabled();
    return bool;
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if (this.contentContainer != null)
    {
      Resources localResources = getResources();
      int i;
      // Portrait (1) uses the phone or tablet margin, landscape (2) its own phone or tablet
      // margin, and any other orientation the phone margin.
      if (paramConfiguration.orientation == 1)
        i = localResources.getDimensionPixelSize(ScreenUtils.isTablet() ? com.evvania.hero.R.dimen.wizard_horizontal_margin_tablet : com.evvania.hero.R.dimen.wizard_horizontal_margin);
      else if (paramConfiguration.orientation == 2)
      {
        if (ScreenUtils.isTablet())
          i = localResources.getDimensionPixelSize(com.evvania.hero.R.dimen.wizard_horizontal_margin_landscape_tablet);
        else
          i = localResources.getDimensionPixelSize(com.evvania.hero.R.dimen.wizard_horizontal_margin_landscape);
      }
      else
        i = localResources.getDimensionPixelSize(com.evvania.hero.R.dimen.wizard_horizontal_margin);
      // The same margin goes on left and right; top and bottom padding are set to 0.
      this.contentContainer.setPadding(i, 0, i, 0);
    }
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    if (this.currentStep != null)
      this.currentStep.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
  }

  static
  {
    byte[] arrayOfByte = new byte[19];
    arrayOfByte[0] = 8;
    arrayOfByte[1] = -53;
    arrayOfByte[2] = 65;
    arrayOfByte[3] = -20;
    arrayOfByte[4] = -6;
    arrayOfByte[5] = 9;
    arrayOfByte[6] = -2;
    arrayOfByte[7] = -20;
    arrayOfByte[8] = -6;
    arrayOfByte[9] = -3;
    arrayOfByte[10] = -6;
    arrayOfByte[11] = 0;
    arrayOfByte[12] = 20;
    arrayOfByte[13] = -15;
    arrayOfByte[14] = 7;
    arrayOfByte[15] = -16;
    arrayOfByte[16] = 11;
    arrayOfByte[17] = -8;
    arrayOfByte[18] = 10;
    stateKey = arrayOfByte;
    fragmentMagic = 226;
  }

  // Decodes an obfuscated string constant from stateKey.
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = 0;
    int j = 7 - paramInt2 * 4;
    int k = paramInt1 * 7 + 5;
    byte[] arrayOfByte1 = stateKey;
    int m = 105 - paramInt3 * 4;
    // Output length and start value come from the arguments; each later byte is the previous one
    // minus the next key byte minus 1.
    byte[] arrayOfByte2 = new byte[k];
    if (arrayOfByte1 == null)
      m = m + -k - 1;
    while (true)
    {
      arrayOfByte2[i] = (byte)m;
      if (++i == k)
        return new String(arrayOfByte2, 0);
      j++;
      m = m + -arrayOfByte1[j] - 1;
    }
  }
}
