/*
 * Holds the adapter given at construction in a final field, and @Keep stops code shrinking from
 * removing the class.
 */
package app.core;

import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.reward.mediation.client.zza;

@Keep
public class RewardMediationWrapper implements PluginRequest {
  private final zza rewardAdapter;
  
  public RewardMediationWrapper(zza adapter) {
    this.rewardAdapter = adapter;
  }
}
