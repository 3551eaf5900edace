/*
 * On each change notice, asks the global controller to refresh, ignoring notices that arrive
 * before the application singleton is initialized.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class FeatureRefreshTask implements Callback {
    final KMSApplication application;

    public FeatureRefreshTask(KMSApplication application) {
        this.application = application;
    }

    @Override
    public void notifyChanged() {
        if (KMSApplication.getInstance().isInitialized()) {
            KMSApplication.controller.refresh();
        }
    }
}
