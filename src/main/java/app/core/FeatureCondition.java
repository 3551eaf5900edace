/*
 * Condition that holds when the current licence snapshot from the application's LicenseController
 * includes the feature id. The no-argument constructor leaves the id at 0 unless a subclass
 * overrides getFeatureId.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class FeatureCondition implements SettingsItem.Condition2 {
    private int featureId;

    public FeatureCondition(int featureId) {
        this.featureId = featureId;
    }

    public FeatureCondition() {
    }

    @Override
    public boolean check() {
        LicenseSnapshot licence = KMSApplication.getInstance().getLicenseController().getItem();
        return licence.hasFeature(getFeatureId());
    }

    protected int getFeatureId() {
        return featureId;
    }
}
