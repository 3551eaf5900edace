package app.core;

import com.evvania.kmsshared.Utils;

public class DefaultLayoutProvider extends FeatureCondition {

	public DefaultLayoutProvider() {
	}

	@Override
	protected int getFeatureId() {
		// Any non-zero layout mode, not only 1, selects 11.
		return (0 != Utils.getLayoutMode()) ? 11 : 10;
	}
}
