/*
 * Stand-in for the Play-services base of an ad renderer that runs off the main thread (the tree
 * does not hold it). Written from its callers in app.core: get2 runs the subclass's load with the
 * response's time limit and hands the result the subclass builds to the callback on the main
 * thread; reset cancels.
 */
package com.google.android.gms.internal;

import android.content.Context;

import app.core.ActionRunner;
import app.core.AdLoadResult;
import app.core.AsyncExecutor;
import app.core.DeviceInfoHelper;
import app.core.ModuleLoader;
import app.core.ResultDispatcher2;
import app.core.SessionData;
import app.core.Supplier;

import java.util.concurrent.Future;

public abstract class zzgf implements Supplier<Future> {
    /** The app's context. */
    protected final Context 僅輸入原文;
    /** The request and its response. */
    protected final AdLoadResult.Snapshot 論寸口脈與經經脈榮衛度數;
    /** The response. */
    protected SessionData 二難;
    /** Guards the subclass's state. */
    protected final Object 一難 = new Object();
    /** Guards the delivery of the result. */
    public final Object 難經本義卷上 = new Object();
    private final ModuleLoader.Callback callback;
    private boolean canceled;

    protected zzgf(Context context, AdLoadResult.Snapshot snapshot, ModuleLoader.Callback callback) {
        this.僅輸入原文 = context;
        this.論寸口脈與經經脈榮衛度數 = snapshot;
        this.二難 = snapshot.request;
        this.callback = callback;
    }

    /** Loads, throwing zza with the result code when it fails. */
    protected abstract void 難經本義(long timeoutMillis) throws zza;

    /** The result of the load with the given code (-2 for success). */
    protected abstract AdLoadResult 難經本義(int errorCode);

    /** Cancels the load. */
    public void 僅輸入原文() {
        synchronized (一難) {
            canceled = true;
        }
    }

    /** Hands the result on, unless the load was canceled. */
    public void 難經本義(AdLoadResult result) {
        synchronized (一難) {
            if (canceled) {
                return;
            }
        }
        callback.onResult(result);
    }

    @Override
    public Future get2() {
        return AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int code = -2;
                try {
                    long timeout = 二難.size > 0 ? 二難.size : 60000L;
                    難經本義(timeout);
                } catch (zza e) {
                    code = e.code;
                }
                DeviceInfoHelper.mainHandler.post(new ResultDispatcher2(zzgf.this, 難經本義(code)));
            }
        });
    }

    @Override
    public void reset() {
        AsyncExecutor.submit(new ActionRunner(this));
    }

    public static class zza extends Exception {
        final int code;

        public zza(String message, int code) {
            super(message);
            this.code = code;
        }
    }
}
