package com.norsavia.fingerprint;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.DeviceFingerprint;

/**
 * Provides methods to obtain device fingerprint properties.
 */

@PublicAPI
public final class SmFingerprint {

  /**
   * Every call forwards to this one delegate, which each instance creates for itself.
   */
  private final DeviceFingerprint delegate;

  public SmFingerprint(Context context) {
    delegate = new DeviceFingerprint(context);
  }

  /**
   * Returns properties which are supposed to be constant.
   *
   * @return Persistent device fingerprint properties
   */
  public FingerprintPersistentProperties getPersistentProperties() {
    return delegate.getFingerprint();
  }

  /**
   * Returns properties which are supposed to change.
   *
   * @return Device fingerprint properties which are supposed to change
   */
  public FingerprintNotPersistentProperties getNotPersistentProperties() {
    return delegate.getNotPersistentProperties();
  }

  /**
   * Initiates obtaining a location update.
   *
   * @param receiver the receiver which will obtain location update
   * @param providers the geolocation providers to use
   */
  public void requestLocation(LocationReceiver receiver, LocationProviders providers) {
    // Location updates are tied to this instance's delegate.
    delegate.requestLocationUpdates(receiver, providers);
  }

  /**
   * Cancels location requests.
   */
  public void cancelLocationRequest() {
    // Stops only this instance's updates, so call it on the same SmFingerprint that called
    // requestLocation.
    delegate.stopLocationUpdates();
  }
}
