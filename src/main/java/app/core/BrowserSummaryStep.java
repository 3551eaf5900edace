/*
 * Runs the wizard step whose list holds only supported browsers, so every row shows as checked. A
 * message names those browsers. The primary button finishes the wizard and the secondary opens the
 * share screen. Button labels are fixed here, and setEnabled has no effect.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.List;

public class BrowserSummaryStep implements BrowserListPresenter, View.OnClickListener
{
  private SetupBrowsersFragment wizard;
  private List<ApplicationInfo> browsers;

  public BrowserSummaryStep(SetupBrowsersFragment wizard, List<ApplicationInfo> browsers)
  {
    this.wizard = wizard;
    this.browsers = browsers;
  }

  @Override
  public void attachView(View view)
  {
    String browserList = StatusLabels.joinAppLabels(wizard.getContext(), browsers);
    TextView additionalMessage = (TextView) view.findViewById(R.id.additional_message);
    additionalMessage.setText(wizard.getString(R.string.str_use_supported_message,
                                               browserList));

    Button primaryButton = (Button) view.findViewById(R.id.primary_action);
    primaryButton.setText(R.string.str_btn_done);
    primaryButton.setOnClickListener(this);
    ListView browsersList = (ListView) view.findViewById(R.id.browsers_list);
    // The two-argument adapter has no extra list, so every row shows the checked status.
    browsersList.setAdapter(new BrowserListAdapter(view.getContext(), browsers));

    Button secondaryButton = (Button) view.findViewById(R.id.secondary_action);
    secondaryButton.setText(R.string.str_btn_recommend_feature);
    secondaryButton.setOnClickListener(this);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // not used on this step
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if(id == R.id.primary_action) {
      wizard.finishWithResult();
    } else if(id == R.id.secondary_action) {
      wizard.openShareScreen();
    }
  }
}
