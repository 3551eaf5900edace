/*
 * Defines a single operation that turns a request into ParseSettings or throws zzr.
 */
package app.core;

import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzr;

public interface RequestProcessor3 {
    ParseSettings process(zzk<?> request) throws zzr;
}
