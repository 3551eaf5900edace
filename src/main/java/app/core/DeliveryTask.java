/*
 * Runnable that, when run, hands the target a new AdLoadResult built from the stored snapshot,
 * with every other field null.
 */
package app.core;

import com.google.android.gms.internal.zzhg;

public class DeliveryTask implements Runnable {
    final zzhg target;
    final AdLoadResult.Snapshot callback;
    public DeliveryTask(zzhg target, AdLoadResult.Snapshot callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        target.僅輸入原文(
                new AdLoadResult(callback, null, null, null, null, null, null));
    }
}
