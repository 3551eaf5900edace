/*
 * Screen for updated agreements: it offers EULA and KSN checkboxes for whichever of the two the
 * user has not yet agreed to. On continue it records the checked ones and moves the wizard on.
 * createView decides which rows appear and stores the checkboxes it shows; onContinueClicked later
 * reads those fields, so a hidden row counts as unchecked. The link text in each row is a
 * clickable span that routes back through onClick to open the matching agreement page.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvania.kmsshared.Utils;

public class AgreementUpdatedStep
  extends BaseAgreementStep
  implements View.OnClickListener
{
  /**
   * Null whenever its row was hidden, which the accepted checks treat as unchecked.
   */
  private CheckBox ksnCheckBox;
  private CheckBox eulaCheckBox;
  
  public AgreementUpdatedStep(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
  }
  
  @Override
  public View createView(int position)
  {
    View view = inflater.inflate(com.evvania.hero.R.layout.wizard_agreement_updated, null);
    TextView continueView = (TextView)view.findViewById(com.evvania.hero.R.id.agreement_updated_continue_btn);
    continueView.setOnClickListener(this);
    boolean accepted = isLicenseAccepted();
    if (accepted) {
      continueView.setText(com.evvania.hero.R.string.str_ksn_agreement_updated_continue);
    }
    // Both rows are hidden once the license is accepted, and the continue label switches to the
    // updated wording.
    if ((!Utils.isEulaAgreed()) && (!accepted))
    {
      this.eulaCheckBox = ((CheckBox)view.findViewById(com.evvania.hero.R.id.eula_accept_checkbox));
      // Only the EULA checkbox drives the continue button's enabled state; the KSN box has no
      // listener.
      this.eulaCheckBox.setOnCheckedChangeListener(new EulaCheckListener(this, continueView));
      setLinkedText((TextView)view.findViewById(com.evvania.hero.R.id.eula_accept_text), com.evvania.hero.R.string.str_agree_with, com.evvania.hero.R.string.str_eula_agreement_link);
    }
    else
    {
      view.findViewById(com.evvania.hero.R.id.eula_accept_root).setVisibility(8);
    }
    if ((!Utils.isKsnAgreed()) && (!accepted))
    {
      this.ksnCheckBox = ((CheckBox)view.findViewById(com.evvania.hero.R.id.ksn_accept_check_box));
      setLinkedText((TextView)view.findViewById(com.evvania.hero.R.id.ksn_accept_text), com.evvania.hero.R.string.str_agree_with, com.evvania.hero.R.string.str_ksn_agreement_link);
    }
    else
    {
      view.findViewById(com.evvania.hero.R.id.ksn_accept_root).setVisibility(8);
    }
    return view;
  }
  
  private void setLinkedText(TextView view, int prefixId, int linkId)
  {
    String prefix = getStringResource(prefixId);
    String link = getStringResource(linkId);
    SpannableString linkText = new SpannableString(link);
    int color = ColorUtils.getColor(this.fragment.getActivity(), com.evvania.hero.R.color.agreement_link);
    // The span covers the whole link text; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The step
    // is the listener, so a tap reaches onClick with the TextView's id and opens page 0 or 1.
    linkText.setSpan(new LinkSpan(color, this), 0, link.length(), 18);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(prefix);
    builder.append(linkText);
    view.setText(builder);
    // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
    view.setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case com.evvania.hero.R.id.agreement_updated_continue_btn: 
      onContinueClicked();
      break;
    case com.evvania.hero.R.id.eula_accept_text: 
      openEulaLink();
      break;
    case com.evvania.hero.R.id.ksn_accept_text: 
      openKsnLink();
      break;
    default: 
      break;
    }
  }
  
  private boolean isKsnAccepted()
  {
    return (this.ksnCheckBox != null) && (this.ksnCheckBox.isChecked());
  }
  
  private boolean isEulaAccepted()
  {
    return (this.eulaCheckBox != null) && (this.eulaCheckBox.isChecked());
  }
  
  private void onContinueClicked()
  {
    // Order matters: an already accepted license finishes at once, then both boxes, then EULA
    // alone, then KSN alone. With nothing checked, KSN is skipped and the wizard advances.
    if (isLicenseAccepted())
    {
      finishStep();
      return;
    }
    if ((isKsnAccepted()) && (isEulaAccepted()))
    {
      acceptAllLicenses();
      return;
    }
    if (isEulaAccepted())
    {
      proceedEulaOnly();
      return;
    }
    if (isKsnAccepted())
    {
      proceedKsnOnly();
      return;
    }
    skipKsn();
    nextStep();
  }
  
  private void proceedKsnOnly()
  {
    markKsnAccepted();
    nextStep();
  }
  
  private void proceedEulaOnly()
  {
    markLicenseAccepted();
    // KSN is skipped only if it was never agreed, so an earlier KSN consent is left as it is.
    if (!Utils.isKsnAgreed()) {
      skipKsn();
    }
    nextStep();
  }
  
  private void openEulaLink()
  {
    openPage(0);
  }
  
  private void openKsnLink()
  {
    openPage(1);
  }
  
  /**
   * ClickableSpan that draws underlined text in a fixed color and forwards each click to a
   * View.OnClickListener.
   */
  static class LinkSpan
    extends ClickableSpan
  {
    private final int color;
    private final View.OnClickListener listener;
    
    public LinkSpan(int color, View.OnClickListener listener)
    {
      this.color = color;
      this.listener = listener;
    }
    
    @Override
    public void onClick(View view)
    {
      this.listener.onClick(view);
    }
    
    @Override
    public void updateDrawState(TextPaint paint)
    {
      paint.setColor(this.color);
      paint.setUnderlineText(true);
    }
  }
}
