/*
 * Passes an AdLoadResult to the stored service when run; the result carries only the request
 * snapshot, with every other constructor argument null.
 */
package app.core;

import com.google.android.gms.ads.internal.zzn;

public class AdResponseRunnable implements Runnable {
  final zzn adService;
  final AdLoadResult.Snapshot request;

  public AdResponseRunnable(zzn adService, AdLoadResult.Snapshot adRequestInfo) {
    this.adService = adService;
    this.request = adRequestInfo;
  }

  @Override
  public void run() {
    adService.僅輸入原文(
        new AdLoadResult(request, null, null, null, null, null, null));
  }
}
