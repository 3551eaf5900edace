package app.core;

import com.evvania.kmsshared.Utils;

public class DefaultLayoutProvider extends FeatureCondition {

	public DefaultLayoutProvider() {
	}

	@Override
	protected int getFeatureId() {
		// Any non-zero scan mode (real-time protection on), not only 1, selects 11.
		return (0 != Utils.getScanMode()) ? 11 : 10;
	}
}
