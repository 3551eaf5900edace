package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.Toolbar;

import com.norsavia.NorsaVia;
import com.norsavia.accessibility.OpenAccessibilitySettingsException;
import com.evvania.hero.R;
import android.support.v4.app.FragmentActivity;

/**
 * Must be hosted by AccessibilityHostActivity, because onCreateView casts the host to that type.
 */
public class AccessibilityInstructionsFragment extends Fragment implements
		View.OnClickListener {

	public static final String TAG = AccessibilityInstructionsFragment.class
			.getSimpleName();

	public static AccessibilityInstructionsFragment newInstance() {
		return new AccessibilityInstructionsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and the home-item handling are never called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_accessibility_instructions, container, false);
		rootView.findViewById(R.id.next).setOnClickListener(this);
		AccessibilityHostActivity activity = (AccessibilityHostActivity) getActivity();
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		activity.setActionBar(toolbar);
		activity.getToolbar().setDisplayHomeAsUpEnabled(true);
		activity.setTitle(R.string.str_accessibility_instructions_title);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.kms_menu_antiphishing, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getFragmentManager().popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			openAccessibilitySettings();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the user returns with accessibility already on, the host activity finishes instead
		// of showing the instructions again.
		if (NorsaVia.getAccessibility().isSettingsOn()) {
			getActivity().finish();
		}
	}

	private void showEnabledToastLater() {
		FragmentActivity activity = getActivity();
		// The Handler binds to the calling thread's looper, here the UI thread. The toast appears
		// 500 ms after the settings screen is requested.
		Handler handler = new Handler();
		ShowToastRunnable r = new ShowToastRunnable(this, activity);
		handler.postDelayed(r, 500);
	}

	/**
	 * The toast is scheduled only if openSettings did not throw; on failure a long error toast is
	 * shown instead. The fragment-manager call at the end runs in both cases.
	 */
	private void openAccessibilitySettings() {
		try {
            NorsaVia.getAccessibility().openSettings();
			showEnabledToastLater();
		} catch (OpenAccessibilitySettingsException e) {
			Toast.makeText(getActivity(), R.string.str_accessibility_unavailable,
					Toast.LENGTH_LONG).show();
            Log.e(TAG, Log.getStackTraceString(e));
		}
		getFragmentManager().popBackStack();
	}

}
