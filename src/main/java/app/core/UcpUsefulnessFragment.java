/*
 * Screen with two buttons, each opening UcpConnectionActivity with mode 1 for sign-in or mode 2
 * for account creation.
 */
package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.hero.R;

public class UcpUsefulnessFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ucp_usefulness, container, false);

		// Both buttons must exist in the layout; a missing id would make findViewById return null
		// and the call here would throw.
		View signButton = view.findViewById(R.id.sign_button);
		signButton.setOnClickListener(this);

		View createButton = view.findViewById(R.id.create_button);
		createButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();

		// These mode numbers must match UcpConnectionActivity, which treats only 1 as sign-in.
		if (id == R.id.sign_button) {
			launchActivity(1);
		} else if (id == R.id.create_button) {
			launchActivity(2);
		}
	}

	private void launchActivity(int mode) {
		startActivity(UcpConnectionActivity.createIntent(getActivity(), mode));
	}

	public static UcpUsefulnessFragment newInstance() {
		return new UcpUsefulnessFragment();
	}
}
