package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.AbstractWizardStep;
import com.dorrarex.kts.gui.wizard.steps.WizardActivateWithCodeStep;
import com.dorrarex.kts.gui.wizard.steps.WizardAntiTheftIntroductionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardDeviceAdminStep;
import com.dorrarex.kts.gui.wizard.steps.WizardDeviceAdminWorkaroundStep;
import com.dorrarex.kts.gui.wizard.steps.WizardFinalStep;
import com.dorrarex.kts.gui.wizard.steps.WizardFinishAndShareStep;
import com.dorrarex.kts.gui.wizard.steps.WizardHeroCompoundActivationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardIncompatibleAppsStep;
import com.dorrarex.kts.gui.wizard.steps.WizardNoConnectionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardPPIntroductionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardSecretCodeIntroductionStep;
import com.dorrarex.kts.gui.wizard.steps.WizardSecretCodeStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebSignOrCreateStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWelcomeStep;

/**
 * Builds the wizard step view for a step id.
 */
public class StepFactory {

   private static final byte[] encodedText = new byte[]{36, 98, 70, -68, 25, -3, 3, 1, 8, -9, -78, 83, -14, 15, 0, -11, 5, -7, 12, -83, 71, 11, -3, 6, -5, -80, 73, -5, -42, -26};
   private static int stepLimit = 128;


   public static AbstractWizardStep createStep(LayoutInflater inflater, int stepId, Fragment fragment) {
      // Ids 1 and 5, and anything outside 0 to 26, throw IllegalStateException with the id
      // appended to the message. Ids 6 and 24 build the same step. Pairs 9/23 and 25/26 differ
      // only in the boolean passed, and 15 to 17 select AgreementTextStep variants.
      switch(stepId) {
      case 0:
         return new WizardWelcomeStep(inflater, fragment);
      case 1:
      case 5:
      default:
         // The same table byte serves as offset, length and seed.
         byte key = encodedText[14];
         throw new IllegalStateException(decodeText(key, key, key).intern() + stepId);
      case 2:
         return new WizardDeviceAdminStep(inflater, fragment);
      case 3:
         return new WizardDeviceAdminWorkaroundStep(inflater, fragment);
      case 4:
         return new WizardSecretCodeStep(inflater, fragment);
      case 6:
         return new WizardWebSignOrCreateStep(inflater, fragment);
      case 7:
         return new WizardFinalStep(inflater, fragment);
      case 8:
         return new WizardIncompatibleAppsStep(inflater, fragment);
      case 9:
         return new WizardWebRegistrationStep(inflater, fragment, true);
      case 10:
         return new WizardActivateWithCodeStep(inflater, fragment);
      case 11:
         return new LicenseAgreementStep(inflater, fragment);
      case 12:
         return new WizardNoConnectionStep(inflater, fragment);
      case 13:
         return new AgreementWizardStep(inflater, fragment);
      case 14:
         return new AgreementUpdatedStep(inflater, fragment);
      case 15:
         return new AgreementTextStep(inflater, fragment);
      case 16:
         return new AgreementTextStep(inflater, fragment, 2);
      case 17:
         return new AgreementTextStep(inflater, fragment, 3);
      case 18:
         return new WizardAntiTheftIntroductionStep(inflater, fragment);
      case 19:
         return new WizardSecretCodeIntroductionStep(inflater, fragment);
      case 20:
         return new WizardFinishAndShareStep(inflater, fragment);
      case 21:
         return new WizardPPIntroductionStep(inflater, fragment);
      case 22:
         return new ProtectionConfigStep(inflater, fragment);
      case 23:
         return new WizardWebRegistrationStep(inflater, fragment, false);
      case 24:
         return new WizardWebSignOrCreateStep(inflater, fragment);
      case 25:
         return new WizardHeroCompoundActivationStep(inflater, fragment, true);
      case 26:
         return new WizardHeroCompoundActivationStep(inflater, fragment, false);
      }
   }

   // Rebuilds a string from the delta-encoded byte table
   private static String decodeText(int offset, int length, int seed) {
      // Output is length*2+27 bytes. The first byte is seed*4+85, and each later one adds the next
      // table byte, read from offset*4+4. So length*2+26 table bytes must lie inside the table, or
      // indexing throws. For example, offset 1, length 2 and seed 3 read from index 8, start at 97
      // and yield 31 bytes.
      byte[] table = encodedText;
      int position = offset * 4 + 4;
      int value = seed * 4 + 85;
      byte[] out = new byte[length * 2 + 27];
      int last = out.length - 1;
      int written = -1;
      if(table == null) {
         value = position + value;
         position++;
      }

      while(true) {
         written++;
         out[written] = (byte)value;
         if(written == last) {
            // The hibyte constructor gives each char a zero high byte and the byte as its low
            // byte, so negative bytes become 128 to 255.
            return new String(out, 0);
         }

         value += table[position];
         position++;
      }
   }
}
