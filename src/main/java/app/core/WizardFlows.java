package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public final class WizardFlows {

   /**
    * Persistent, so it resumes at the last stored step. All four steps count as visible.
    */
   public static StepList createStartFlow() {
      StepList steps = new StepList(true);
      steps.add(0, true);
      steps.add(11, true, 12);
      steps.add(25, true);
      steps.add(7, true, 10);
      return steps;
   }

   /**
    * Steps 16 and 17 are enabled only while the licence agreement and the network statement are not accepted, and
    * this is rechecked on each move.
    */
   public static StepList createAlternateFlow() {
      StepList steps = new StepList(false);
      if(BaseAgreementStep.isLicenseAccepted()) {
         steps.add(14, true);
         steps.add(16, true, 0, new WizardFlows.UtilsOtherCheck());
         steps.add(17, true, 0, new WizardFlows.UtilsFlagCheck());
      } else {
         steps.add(14, true, 15);
      }

      return steps;
   }

   private static void addCommonSteps(StepList steps) {
      UcpSettingsStore accountSettings = SettingsRegistry.getUndenarySettings();
      SettingsStore generalSettings = SettingsRegistry.getQuaternarySettings();
      boolean accountMode = SettingsRegistry.getUndenarySettings().isAccountMode();

      // && binds tighter than ||. The sign-in step is added in account mode when not signed in, or
      // outside account mode when not registered.
      if(accountMode && !accountSettings.isSignedIn() || !accountMode && !generalSettings.isRegistered()) {
         steps.add(24, false, 23, true);
      }

      // The secret code steps are only needed while no code is set
      boolean needsSecretCode = !SecretCodeState.isCodeSet();
      // Booleans passed here are fixed when the flow is built. Condition objects are re-evaluated
      // on every move.
      steps.add(19, false, 0, needsSecretCode);
      steps.add(4, false, 0, needsSecretCode);
   }

   private static void addPermissionSteps(StepList steps) {
      // Disabled when device admin is already enabled at build time.
      steps.add(2, false, 0, !DeviceAdminHelper.isDeviceAdminEnabled(KMSApplication.getContext()));
      // Enabled only while another device admin is active.
      steps.add(8, false, 0, new WizardFlows.ActivationCheck());
      // Enabled only while testPasswordReset returns true.
      steps.add(3, false, 0, new WizardFlows.LicenseCheck());
   }

   /**
    * Every step is added hidden, so getVisibleCount() is 0. Steps run in the order they are added.
    */
   public static StepList createActivationFlow() {
      StepList steps = new StepList(false);
      steps.add(18, false);
      addCommonSteps(steps);
      addPermissionSteps(steps);
      steps.add(20, false);
      return steps;
   }

   public static StepList createRecoveryFlow() {
      StepList steps = new StepList(false);
      steps.add(21, false);
      addCommonSteps(steps);
      steps.add(22, false);
      steps.add(20, false);
      return steps;
   }

   public static StepList createWebFlow() {
      StepList steps = new StepList(false);
      steps.add(6, true, 9, true);
      return steps;
   }

   static final class ActivationCheck implements StepList.Condition {

      private ActivationCheck() {}

      @Override
      public boolean check() {
         return DeviceAdminHelper.hasOtherActiveAdmin(KMSApplication.getContext());
      }
   }

   static final class LicenseCheck implements StepList.Condition {

      private LicenseCheck() {}

      @Override
      public boolean check() {
         return DeviceAdminHelper.testPasswordReset(KMSApplication.getContext());
      }
   }

   static final class UtilsFlagCheck implements StepList.Condition {

      private UtilsFlagCheck() {}

      @Override
      public boolean check() {
         return !Utils.isKsnAgreed();
      }
   }

   static final class UtilsOtherCheck implements StepList.Condition {

      private UtilsOtherCheck() {}

      @Override
      public boolean check() {
         return !Utils.isEulaAgreed();
      }
   }
}
