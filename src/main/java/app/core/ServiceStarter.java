/*
 * Passes the intent to the image loader's handleIntent; on a result of 0 it calls 難經本義 through the
 * host's chain only if every link is non-null, then always sets 十四難 to false.
 */
package app.core;

import android.content.Intent;

import com.google.android.gms.ads.internal.zzb;

public class ServiceStarter implements Runnable {

    final zzb host;
    final Intent intent;

    public ServiceStarter(zzb host, Intent intent) {
        this.host = host;
        this.intent = intent;
    }

    @Override
    public void run() {
        int result = AdLogger.getImageLoader().handleIntent(this.intent);
        AdLogger.getImageLoader();
        if (result == 0 && this.host.二難.四難 != null && this.host.二難.四難.僅輸入原文 != null && this.host.二難.四難.僅輸入原文.三難() != null) {
            this.host.二難.四難.僅輸入原文.三難().難經本義();
        }
        this.host.二難.十四難 = false;
    }
}
