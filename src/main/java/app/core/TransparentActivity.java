package app.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that finishes itself as soon as it is created.
 */
public class TransparentActivity extends BaseActivity {
	
	public static Activity currentActivity = null;

	@Override
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish runs only after super.onCreate, so the base setup still happens.
		super.onCreate(savedInstanceState);
		
		finish();
		
	}

}
