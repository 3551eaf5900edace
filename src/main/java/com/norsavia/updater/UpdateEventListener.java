package com.norsavia.updater;

/**
 * Receives the stages of a database update: 0 started, 1 index loaded from the update server, 2 new
 * files downloaded and checked, 3 files installed (with the install result), 4 finished (with the
 * result: 0 updated, 1 already up to date, other values the error). Other values are polls while
 * the update runs. Returning true asks the update to stop.
 */
public interface UpdateEventListener {
    boolean onUpdateEvent(int event, int code);
}
