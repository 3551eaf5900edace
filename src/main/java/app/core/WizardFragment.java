/*
 * Runs a wizard as an ordered walk through steps. It takes the step list from the host activity's
 * WizardType and shows each step id in a WizardStepFragment placed in the wizard_details
 * container. Each step shown also updates the host's StepIndicatorView and tells an optional
 * StepChangeListener. The host must implement WizardHost; onAttach stores it and onActivityCreated
 * reads it. Once the list yields -1, finishWizard runs the end actions for the wizard type and
 * finishes the activity. pendingStep survives recreation through the saved state bundle, and the
 * stored screen size lets a configuration change rebuild the shown step.
 */
package app.core;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.KisMainActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.privacyprotection.PPStatusEventType;

public class WizardFragment extends Fragment
{
  private static final String TAG = WizardFragment.class.getSimpleName();
  private static final byte[] stateKey =  { 35, -7, 78, 5, -21, -7, -8, 87, -87, 14, -17, 25, -17, 14, 68, -83, -1, 15, -11, 54, 26, 14, -15, 0, 11, -5, 7, 8, -17, 15, -13, 9, -7, 13, -10, 5 };
  private static int wizardMagic = 44;
  /**
   * -1 until setPendingStep sets it or onCreateView restores it; finishWizard passes it to
   * KisMainActivity.start.
   */
  private int pendingStep = -1;
  private boolean shouldFinish;
  private WizardHost host;
  private StepList stepsController;
  /**
   * The step fragment this class last created; null before the first step and after recreation,
   * which showDetailStep checks.
   */
  private WizardStepFragment detailsFragment;
  private StepIndicatorView stepIndicator;
  private StepChangeListener stepListener;
  private final Point screenSize = new Point();
  /**
   * Last known display size, compared with the new size in onConfigurationChanged.
   */
  private int screenWidth;
  private int screenHeight;

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    byte[] arrayOfByte = stateKey;
    int i = -arrayOfByte[16];
    // Saves pendingStep under the key that onCreateView reads back.
    paramBundle.putInt(decode(i, i, arrayOfByte[23]).intern(), this.pendingStep);
  }

  @Override
  public void onAttach(Activity paramActivity)
  {
    super.onAttach(paramActivity);
    // Throws ClassCastException if the activity does not implement WizardHost; the step listener
    // is optional.
    this.host = ((WizardHost)paramActivity);
    if ((paramActivity instanceof StepChangeListener))
      this.stepListener = ((StepChangeListener)paramActivity);
  }

  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    int i = this.host.getSavedStepState();
    this.stepIndicator = this.host.getStepIndicator();
    // -1 from the host means a fresh start; any other value is a single step id to resume.
    if (i == -1)
    {
      WizardType localWizardType = this.host.getWizardType();
      this.stepsController = localWizardType.createSteps();
      if (this.stepIndicator != null)
      {
        // The indicator gets only the count of visible steps, or is hidden (8 is View.GONE) when
        // the wizard type shows no counter.
        if (localWizardType.isStepCounterVisible())
          this.stepIndicator.setStepsCount(this.stepsController.getVisibleCount());
        else
          this.stepIndicator.setVisibility(8);
      }
      int j = this.stepsController.next();
      // An empty step list finishes the wizard at once without showing any step.
      if (j == -1)
        finishWizard();
      else
        showStep(j);
    }
    else
    {
      // Resuming shows only the saved step: a one-entry StepList is built, next() is called once
      // as on a fresh start, and the indicator is hidden.
      this.stepsController = new StepList(false);
      this.stepsController.add(i, false);
      this.stepsController.next();
      if (this.stepIndicator != null)
        this.stepIndicator.setVisibility(8);
      showStep(i);
    }
    // Records the starting display size as the baseline onConfigurationChanged compares against.
    DisplayUtils.getDisplaySize(getActivity(), this.screenSize);
    this.screenWidth = this.screenSize.x;
    this.screenHeight = this.screenSize.y;
    GA.論脈有陰陽之法();
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    DisplayUtils.getDisplaySize(getActivity(), this.screenSize);
    // Transition kinds before and after the change; the step view is rebuilt only when the table
    // allows this pair and the step's shouldRecreate agrees. The new size is stored first, so the
    // next change compares against it even when nothing is rebuilt.
    int i = TransitionTable.transitionKind(this.screenWidth, this.screenHeight);
    int j = TransitionTable.transitionKind(this.screenSize.x, this.screenSize.y);
    this.screenWidth = this.screenSize.x;
    this.screenHeight = this.screenSize.y;
    if ((TransitionTable.isAllowed(i, j)) && (this.detailsFragment != null) && (this.detailsFragment.onStepEvent(i, j)))
      swapFragment(this.detailsFragment);
    super.onConfigurationChanged(paramConfiguration);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Restores the pendingStep saved by onSaveInstanceState; with no bundle or no key the field
    // keeps its current value.
    if (paramBundle != null)
    {
      byte[] arrayOfByte = stateKey;
      int i = -arrayOfByte[16];
      if (paramBundle.containsKey(decode(i, i, arrayOfByte[23]).intern()))
      {
        int j = -stateKey[16];
        this.pendingStep = paramBundle.getInt(decode(j, j, stateKey[23]).intern());
      }
    }
    // The fragment has no visible UI of its own; step content goes into the wizard_details
    // container.
    return new View(getActivity());
  }

  private void swapFragment(Fragment paramFragment)
  {
    FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
    localFragmentTransaction.detach(paramFragment);
    localFragmentTransaction.attach(paramFragment);
    // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN.
    localFragmentTransaction.setTransition(4097);
    localFragmentTransaction.commit();
  }

  private void showStep(int paramInt)
  {
    String str = TAG;
    byte[] arrayOfByte = stateKey;
    int i = arrayOfByte[23];
    KMSLog.d(str, decode(i, i, -arrayOfByte[16]).intern() + paramInt);
    WizardStepFragment localWizardStepFragment = (WizardStepFragment)getFragmentManager().findFragmentById(com.evvania.hero.R.id.wizard_details);
    // The fragment is replaced only when none is present or it shows another step id, so
    // re-showing the displayed step, as after recreation or from showRecoveryStep, keeps its
    // state.
    if ((localWizardStepFragment == null) || (localWizardStepFragment.getStepArgument() != paramInt))
    {
      this.detailsFragment = WizardStepFragment.newInstance(paramInt);
      FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
      localFragmentTransaction.replace(com.evvania.hero.R.id.wizard_details, this.detailsFragment);
      localFragmentTransaction.setTransition(4097);
      localFragmentTransaction.commit();
      if (this.stepIndicator != null)
        this.stepIndicator.setCurrentStep(this.stepsController.countVisibleBefore(paramInt));
    }
    // The listener hears every call, including calls that did not replace the fragment.
    if (this.stepListener != null)
      this.stepListener.onStepChanged(paramInt);
  }

  private void finishWizard()
  {
    Activity localActivity = getActivity();
    WizardType localWizardType = this.host.getWizardType();
    FlagSettingsStore localFlagSettingsStore = SettingsRegistry.getOctonarySettings();
    GA.難經本義(GA.Wizards.getWizard(localWizardType));
    if ((localWizardType == WizardType.Main) || (localWizardType == WizardType.Agreements))
    {
      // This check runs before Main enables the flag store below, so the start event is tracked
      // only while that flag is still off.
      if ((PhoneCapability.isEnabled()) && (!localFlagSettingsStore.isEnabled()))
        TrialTracker.trackStartEvent(localActivity);
      if (localWizardType == WizardType.Main)
      {
        localFlagSettingsStore.enable();
        localFlagSettingsStore.saveAll();
      }
      // ForegroundMonitor is enabled when the stored host name is blank and disabled otherwise.
      if (StatusLabels.isBlank(SettingsRegistry.getSeptenarySettings().getHostName()))
        ForegroundMonitor.enable();
      else
        ForegroundMonitor.disable();
      // Main and Agreements hand over to KisMainActivity with pendingStep and shouldFinish, then
      // run application initialize() on a new thread via BackgroundInitTask.
      KisMainActivity.start(localActivity, true, this.pendingStep, this.shouldFinish);
      ActivationHelper.unregisterReceiver();
      new Thread(new BackgroundInitTask(this)).start();
    }
    boolean bool1 = SettingsRegistry.getUndenarySettings().isReady();
    SettingsStore localSettingsStore = SettingsRegistry.getQuaternarySettings();
    boolean bool2 = localSettingsStore.isHidden();
    // AccountNotValidated is published only when the undenary store is not ready and the
    // quaternary store is hidden, not selectable and expanded.
    if ((!bool1) && (bool2))
    {
      boolean bool3 = localSettingsStore.isSelectable();
      boolean bool4 = localSettingsStore.isExpanded();
      if ((!bool3) && (bool4))
        AppContext.getEventBus().publish(AntiThiefBusEventType.AccountNotValidated.newEvent());
    }
    // AntiTheftSetup returns here without calling finish; the activity goes to ShutdownTask2 on a
    // new thread instead.
    if (localWizardType == WizardType.AntiTheftSetup)
    {
      startSendThread(localActivity, localSettingsStore);
      return;
    }
    if (localWizardType == WizardType.PPSetup)
    {
      // PPSetup hides contacts, skips pending configuration with a DontConfigure event, then sends
      // the restore code.
      PrivacyProtectionSettings localPrivacyProtectionSettings = AppContext.getProfileStore();
      localPrivacyProtectionSettings.setContactsHidden(true);
      if (localPrivacyProtectionSettings.needsConfiguration())
      {
        localPrivacyProtectionSettings.skipConfiguration();
        AppContext.getEventBus().publish(new StatusEventHolder(PPStatusEventType.DontConfigure));
      }
      sendRestoreCode2();
    }
    else if ((this.host.getWizardType() == WizardType.UcpRegistration) && (PhoneCapability.isEnabled()) && ((AppContext.getLicenseChecker().getChecker().isActive()) || (UcpStatusManager.getInstance().isRegistered())))
    {
      // UcpRegistration sends the start event only when PhoneCapability is enabled and either the
      // license checker is active or the status manager reports registration.
      sendStartEvent();
    }
    // Every wizard type except AntiTheftSetup finishes the activity here, Main and Agreements
    // included.
    localActivity.finish();
  }

  private void sendStartEvent()
  {
    // Connects the license controller with a ResultCallback3 built on the current activity.
    KMSApplication.getInstance().getLicenseController().connect(new ResultCallback3(null, getActivity()));
  }

  private static void startSendThread(Activity paramActivity, SettingsStore paramSettingsStore)
  {
    new Thread(new ShutdownTask2(paramSettingsStore, paramActivity)).start();
  }

  static void sendRestoreCode2()
  {
    UcpSettingsStore localSettingsStore3 = SettingsRegistry.getUndenarySettings();
    // Runs only while isDebug() is false; setting it true afterwards means the code is sent at
    // most once until the flag is cleared.
    if (!localSettingsStore3.isDebug())
    {
      String str = SettingsRegistry.getSeptenarySettings().getRestoreCode();
      // A blank stored restore code is replaced by generated digits and stored before sending, so
      // the stored and sent codes match.
      if (StatusLabels.isBlank(str))
      {
        str = DeviceAdminHelper.generateRandomDigits();
        SettingsRegistry.getSeptenarySettings().setRestoreCode(str);
      }
      UcpStatusManager.getInstance().getMobileClient().sendRestoreCode(str);
      localSettingsStore3.setDebug(true);
      localSettingsStore3.saveAll();
    }
  }

  public void advanceStep()
  {
    // next() returns -1 after the last step, which ends the wizard.
    int i = this.stepsController.next();
    if (i == -1)
      finishWizard();
    else
      showStep(i);
  }

  public void setPendingStep(int paramInt)
  {
    this.pendingStep = paramInt;
  }

  public void showStepResult(int paramInt)
  {
    // Shows the current step's extra id as a detail step, passing the argument on as its step
    // index.
    showDetailStep(this.stepsController.currentExtra(), paramInt);
  }

  public void showEndStep()
  {
    // showEndStep, showErrorStep and showProgressStep use the fixed detail step ids 13, 12 and 9.
    showDetailStep(13, 0);
  }

  public void showErrorStep(int paramInt)
  {
    showDetailStep(12, paramInt);
  }

  public void showProgressStep(int paramInt)
  {
    showDetailStep(9, paramInt);
  }

  private void showDetailStep(int paramInt1, int paramInt2)
  {
    WizardStepFragment localWizardStepFragment = (WizardStepFragment)getFragmentManager().findFragmentById(com.evvania.hero.R.id.wizard_details);
    // A new fragment is made when none is shown, it holds another id, or detailsFragment is null
    // as after recreation, so setStepIndex below always has a target.
    if (((localWizardStepFragment == null) || (localWizardStepFragment.getStepArgument() != paramInt1)) || (this.detailsFragment == null))
    {
      this.detailsFragment = WizardStepFragment.newInstance(paramInt1);
      FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
      localFragmentTransaction.replace(com.evvania.hero.R.id.wizard_details, this.detailsFragment);
      localFragmentTransaction.setTransition(4097);
      localFragmentTransaction.commit();
    }
    // On a new fragment this runs before the queued commit creates its view.
    this.detailsFragment.setStepIndex(paramInt2);
  }

  public void showNextStep()
  {
    // A negative result from previous() is ignored and the shown step stays.
    int i = this.stepsController.previous();
    if (i >= 0)
      showStep(i);
  }

  public void showRecoveryStep()
  {
    // Re-shows current(); showStep keeps the fragment if it already shows that id but still
    // notifies the listener.
    showStep(this.stepsController.current());
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // Forwards to the step fragment, which passes the result on to its step.
    if (this.detailsFragment != null)
      this.detailsFragment.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
  }

  public void setShouldFinish(boolean paramBoolean)
  {
    this.shouldFinish = paramBoolean;
  }

  // Decodes an obfuscated string constant from stateKey.
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = 18 - paramInt2 * 2;
    byte[] arrayOfByte1 = stateKey;
    int j = 0;
    int k = 21 - paramInt3 * 17;
    int m = paramInt1 * 32 + 83;
    byte[] arrayOfByte2 = new byte[i];
    if (arrayOfByte1 == null)
    {
      m = i + -k;
      k++;
    }
    while (true)
    {
      arrayOfByte2[j] = (byte)m;
      if (++j == i)
        return new String(arrayOfByte2, 0);
      m += -arrayOfByte1[k];
      k++;
    }
  }

  public static abstract interface StepChangeListener
  {
    public abstract void onStepChanged(int paramInt);
  }

  /**
   * Must be implemented by the activity this fragment attaches to; getSavedStepState returns -1
   * for a fresh start or else a step id to resume.
   */
  public static abstract interface WizardHost
  {
    public abstract WizardType getWizardType();

    public abstract int getSavedStepState();

    public abstract StepIndicatorView getStepIndicator();
  }
}
