/*
 * Sound pool load callback that records whether loading succeeded (status 0) and then wakes the
 * worker waiting on the shared lock. loadDone is set on failure too, so a failed load still
 * releases the waiting worker.
 */
package app.core;

import android.media.SoundPool;

class LoadListener implements SoundPool.OnLoadCompleteListener {
    final Object lock;
    final SoundLoopTask owner;

    LoadListener(SoundLoopTask owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        synchronized (lock) {
            if (status == 0) {
                owner.player.loadedOk = true;
            }
            owner.player.loadDone = true;
            lock.notify();
        }
    }
}
