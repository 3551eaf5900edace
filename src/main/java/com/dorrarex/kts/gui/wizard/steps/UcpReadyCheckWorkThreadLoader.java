package com.dorrarex.kts.gui.wizard.steps;

import com.evvania.kmsshared.KMSApplication;

import app.core.TaskCallback;
import app.core.UcpManager;

/**
 * Starts the portal client and waits on ProgressTask's worker thread until it reports ready. When
 * it stays silent for the wait limit, the check ends all the same, so the wizard goes on offline.
 */
public class UcpReadyCheckWorkThreadLoader implements TaskCallback, UcpManager.Callback {
    private static final int POLL_MS = 100;
    private static final int MAX_POLLS = 30;

    public interface UcpReadyCheckWorkThreadLoaderCallback {
        void onReady();
    }

    private final UcpReadyCheckWorkThreadLoaderCallback callback;
    private volatile boolean ready;
    private int polls;

    public UcpReadyCheckWorkThreadLoader(UcpReadyCheckWorkThreadLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getProgress() {
        if (polls == 0) {
            UcpManager.init(KMSApplication.appContext);
            UcpManager.startWith(this);
        }
        if (ready) {
            return 100;
        }
        if (++polls > MAX_POLLS) {
            return -1;
        }
        try {
            Thread.sleep(POLL_MS);
        } catch (InterruptedException e) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onReady() {
        ready = true;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onComplete() {
        callback.onReady();
    }

    @Override
    public boolean shouldShowDialog() {
        return true;
    }
}
