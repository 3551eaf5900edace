/*
 * Banner ad contract that adds, to ServiceCallbacks, access to its View and a loadAd call taking
 * size, parameters and listeners.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract interface BannerAdView
    extends ServiceCallbacks
{
  public abstract View getAdView();

  public abstract void loadAd(Context context, SequenceListener listener, Bundle serverParameters, AdSize adSize, AdListener settings, Bundle extras);
}
