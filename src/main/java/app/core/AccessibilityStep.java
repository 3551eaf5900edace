/*
 * Drives one step of the browser setup wizard: a list of browsers plus two buttons whose labels
 * and actions depend on whether the accessibility setting is on. attachView must run first, since
 * it binds the buttons and the list that setEnabled later updates. The list shows the supported
 * browsers followed by the other browsers. When other browsers exist, a message names them. Click
 * handling reads the setting again when the click happens instead of reusing the value seen at
 * attach time.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavia.NorsaVia;
import com.evvania.hero.R;

import java.util.List;

public class AccessibilityStep implements BrowserListPresenter, View.OnClickListener
{
  private SetupBrowsersFragment wizard;
  private List<ApplicationInfo> browsers;
  /**
   * Shown after browsers in the list; BrowserListAdapter marks these rows as checked only while
   * accessibility is on.
   */
  private List<ApplicationInfo> otherBrowsers;
  
  private Button primaryButton;
  private Button secondaryButton;
  private ListView browsersList;

  public AccessibilityStep(SetupBrowsersFragment wizard,
                           List<ApplicationInfo> browsers,
                           List<ApplicationInfo> otherBrowsers)
  {
    this.wizard = wizard;
    this.browsers = browsers;
    this.otherBrowsers = otherBrowsers;
  }

  @Override
  public void attachView(View view) {
    primaryButton = (Button) view.findViewById(R.id.primary_action);
    primaryButton.setOnClickListener(this);

    secondaryButton = (Button) view.findViewById(R.id.secondary_action);
    secondaryButton.setOnClickListener(this);

    // Read once so that the button labels and the message below agree on the same state.
    boolean accessibilityOn = NorsaVia.getAccessibility().isSettingsOn();
    updateButtons(accessibilityOn);

    browsersList = (ListView) view.findViewById(R.id.browsers_list);
    browsersList.setAdapter(new BrowserListAdapter(view.getContext(),
                                                   browsers,
                                                   otherBrowsers));

    Context context = view.getContext();
    String otherBrowsersList = StatusLabels.joinAppLabels(context, otherBrowsers);
    // When joinAppLabels gives null, the additional message view keeps whatever text the layout
    // gave it.
    if (otherBrowsersList != null)
    {
      final int messageResId;

      if (accessibilityOn)
      {
        messageResId = R.string.str_accessibility_on_browsers_message;
      }
      else
      {
        messageResId = R.string.str_accessibility_off_browsers_message;
      }

      String message = context.getString(messageResId, otherBrowsersList);
      ((TextView) view.findViewById(R.id.additional_message)).setText(message);
    }
  }

  @Override
  public void setEnabled(boolean accessibilityOn)
  {
    // Guards the required order: setEnabled before attachView finds null views and throws.
    if (primaryButton == null
        || browsersList == null)
    {
      throw new IllegalStateException();
    }

    // Updates happen only while the wizard reports isAdded(), and the new adapter takes its
    // context from wizard.getActivity().
    if (wizard.isAdded())
    {
      updateButtons(accessibilityOn);
      // A fresh adapter is needed because BrowserListAdapter captures the accessibility state in
      // its constructor, so the old one would keep stale row statuses.
      browsersList.setAdapter(new BrowserListAdapter(wizard.getActivity(), browsers, otherBrowsers));
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    // With accessibility on, primary finishes and secondary opens sharing; with it off, primary
    // calls notifyHost and secondary skips by finishing.
    if(id == R.id.primary_action) {
      if (NorsaVia.getAccessibility().isSettingsOn()) {
        wizard.finishWithResult();
      } else {
        wizard.notifyHost();
      }
    } else if(id == R.id.secondary_action) {
      if (NorsaVia.getAccessibility().isSettingsOn()) {
        wizard.openShareScreen();
      } else {
        wizard.finishWithResult();
      }
    }
  }

  private void updateButtons(boolean accessibilityOn)
  {
    final int primaryActionText = accessibilityOn ? R.string.str_btn_done : R.string.str_btn_enable_access;
    primaryButton.setText(primaryActionText);

    // With no supported browsers the secondary button is removed; otherwise its label is recommend
    // when accessibility is on and skip when off.
    if (browsers == null || browsers.isEmpty())
    {
      secondaryButton.setVisibility(View.GONE);
    }
    else
    {
      secondaryButton.setVisibility(View.VISIBLE);
      int secondaryActionText;
      if (accessibilityOn)
      {
        secondaryActionText = R.string.str_btn_recommend_feature;
      }
      else
      {
        secondaryActionText = R.string.str_btn_skip;
      }
      secondaryButton.setText(secondaryActionText);
    }
  }
}
