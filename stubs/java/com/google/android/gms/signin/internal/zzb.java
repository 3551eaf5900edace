package com.google.android.gms.signin.internal;

/** Stand-in for the sign-in library's base of sign-in callbacks (its 8.x obfuscated name). */
public abstract class zzb extends zze.zza {
}
