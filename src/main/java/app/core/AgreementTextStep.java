/*
 * Shows one license text in a WebView and, depending on pageType, offers accept and skip buttons
 * that record the user's choice and move the wizard on. Types 0 and 1 are read-only views of the
 * license and KSN texts. Type 2 accepts the license and finishes; type 3 accepts or skips KSN and
 * continues. The same pageType drives createView, the click handlers and isEnabled, so its values
 * must match across all of them.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

public class AgreementTextStep
  extends BaseAgreementStep
  implements View.OnClickListener
{
  private static final byte[] encodedBytes = { 49, 24, -54, -40, -9, 25, 2, -63, 63, 18, -1, 5, 5, -8, -51, 17 };
  private static int seed = 191;
  /**
   * Stays -1 unless a constructor sets it; any value outside 0 to 3 shows an empty page with both
   * buttons hidden.
   */
  private int pageType = -1;
  
  public AgreementTextStep(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
    if ((fragment instanceof WizardStepFragment)) {
      // Only a WizardStepFragment supplies an index; with any other fragment pageType stays -1.
      this.pageType = ((WizardStepFragment)fragment).getStepIndex();
    }
  }
  
  public AgreementTextStep(LayoutInflater inflater, Fragment fragment, int pageType)
  {
    super(inflater, fragment);
    this.pageType = pageType;
  }
  
  @Override
  public View createView(int position)
  {
    View view = inflater.inflate(com.evvania.hero.R.layout.wizard_agreement_text, null);
    View skipView = view.findViewById(com.evvania.hero.R.id.skip_agreement);
    WebView webView = (WebView)view.findViewById(com.evvania.hero.R.id.agreement_text);
    skipView.setOnClickListener(this);
    View acceptView = view.findViewById(com.evvania.hero.R.id.accept_agreement);
    acceptView.setOnClickListener(this);
    // 8 is View.GONE and 0 is View.VISIBLE; both buttons start hidden, and only cases 2 and 3
    // reveal them.
    int skipVisibility = 8;
    int acceptVisibility = 8;
    String text = "";
    switch (this.pageType)
    {
    case 0: 
      text = getLicenseText();
      break;
    case 1: 
      text = getKsnLicenseText();
      break;
    case 2: 
      acceptVisibility = 0;
      text = getLicenseText();
      break;
    case 3: 
      text = getKsnLicenseText();
      skipVisibility = 0;
      acceptVisibility = 0;
      break;
    default: 
      break;
    }
    // The base URL and history URL are null; the MIME type and encoding arguments are rebuilt from
    // the byte table.
    webView.loadDataWithBaseURL(null, text, decodeString(-encodedBytes[10], encodedBytes[10], -encodedBytes[10]).intern(), decodeString(encodedBytes[10] + 1, encodedBytes[10] + 1 | 0x7, encodedBytes[10] + 1).intern(), null);
    skipView.setVisibility(skipVisibility);
    acceptView.setVisibility(acceptVisibility);
    return view;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case com.evvania.hero.R.id.skip_agreement: 
      skipAgreement();
      break;
    case com.evvania.hero.R.id.accept_agreement: 
      acceptAgreement();
      break;
    default: 
      break;
    }
  }
  
  private void acceptAgreement()
  {
    switch (this.pageType)
    {
    case 2: 
      markLicenseAccepted();
      finishStep();
      break;
    case 3: 
      markKsnAccepted();
      nextStep();
      break;
    default: 
      break;
    }
  }
  
  private void skipAgreement()
  {
    // Skipping is offered only on page 3, so a skip click on any other page does nothing.
    if (this.pageType == 3)
    {
      skipKsn();
      nextStep();
    }
  }
  
  @Override
  public boolean isEnabled()
  {
    // Read-only pages 0 and 1 close the wizard and report enabled; other pages defer to the base
    // class.
    if ((this.pageType != 0) && (this.pageType != 1)) {
      return super.isEnabled();
    }
    closeWizard();
    return true;
  }
  
  // Rebuilds an obfuscated string from the byte table
  private static String decodeString(int valueKey, int posKey, int lengthKey)
  {
    // Each byte after the first adds a table entry minus 6 to the previous byte. pos advances
    // before each read, so the first entry read is table[posKey + 5]. Length is lengthKey * 4 + 5,
    // so lengthKey 1 yields 9 bytes.
    int index = 0;
    int pos = posKey + 4;
    byte[] table = encodedBytes;
    int value = 117 - valueKey;
    int length = lengthKey * 4 + 5;
    byte[] out = new byte[length];
    int last = length - 1;
    if (table == null) {
      value = last + value - 6;
    }
    for (;;)
    {
      pos++;
      out[index] = ((byte)value);
      if (index == last) {
        return new String(out, 0);
      }
      index++;
      value = value + table[pos] - 6;
    }
  }
}
