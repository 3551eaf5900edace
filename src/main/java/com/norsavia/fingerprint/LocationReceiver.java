package com.norsavia.fingerprint;

import android.location.Location;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Gets the answer of one location request: the fix, or the error code when every requested
 * provider is disabled (-12 all, -13 satellite, -14 network).
 */
@PublicAPI
public interface LocationReceiver {
    void onSuccess(Location location);

    void onError(int errorCode);
}
