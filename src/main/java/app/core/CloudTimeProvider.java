/*
 * Supplies IndexUpdater's threat count by asking a new CloudInfoService for its mobile threat
 * total on each call; the stored updater is not used by getCount.
 */
package app.core;

import com.dorrarex.components.cloudinfo.CloudInfoService;
import com.norsavia.updater.UpdaterImpl;

public class CloudTimeProvider implements IndexUpdater.ThreatCounter {

    final UpdaterImpl updater;

    public CloudTimeProvider(UpdaterImpl updater) {
        this.updater = updater;
    }

    @Override
    public long getCount() {
        return new CloudInfoService().getMobileThreats();
    }

}
