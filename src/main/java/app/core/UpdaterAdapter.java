/*
 * IndexUpdater status callback that keeps an UpdaterImpl but answers every onStatus with false,
 * ignoring its arguments.
 */
package app.core;

import com.norsavia.updater.UpdaterImpl;

public class UpdaterAdapter implements IndexUpdater.StatusCallback {

    final UpdaterImpl updater;

    public UpdaterAdapter(UpdaterImpl updater) {
        this.updater = updater;
    }

    @Override
    public boolean onStatus(int status, int code, CacheEntriesProvider provider) {
        return false;
    }

}
