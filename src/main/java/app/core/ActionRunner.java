/*
 * Runnable that calls one method on the stored zzgf object when run.
 */
package app.core;

import com.google.android.gms.internal.zzgf;

public class ActionRunner implements Runnable {
	final zzgf owner;

	public ActionRunner(zzgf callback) {
		owner = callback;
	}

	@Override
	public void run() {
		owner.僅輸入原文();
	}

}
