/*
 * Shows a hint screen and reports a tap on its wizard button to the hosting activity through
 * Listener.onConfirmed.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.hero.R;

public class SafeBrowserHintFragment extends Fragment implements View.OnClickListener
{
  public interface Listener
  {
    void onConfirmed();
  }

  public static SafeBrowserHintFragment newInstance()
  {
    return new SafeBrowserHintFragment();
  }

  private Listener listener;

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The hosting activity must implement Listener; any other activity makes this cast throw when
    // the fragment attaches.
    listener = (Listener) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_safe_browser_hint, container, false);

    WizardScreenView screenView = (WizardScreenView) root.findViewById(R.id.wizard_screen);
    screenView.setButtonOnClickListener(this);

    return root;
  }

  @Override
  public void onClick(View v)
  {
    // Only the wizard button confirms; clicks from other views are ignored.
    if (v.getId() == R.id.wizard_button)
    {
      listener.onConfirmed();
    }
  }
}
