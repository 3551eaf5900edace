/*
 * Wraps a zzfr instance as a Result4, storing only the reference it receives.
 */
package app.core;

import android.support.annotation.Keep;

import com.google.android.gms.internal.zzfr;

@Keep
public class ServiceWrapper implements Result4 {
	private final zzfr service;

	public ServiceWrapper(zzfr service) {
		this.service = service;
	}
}
