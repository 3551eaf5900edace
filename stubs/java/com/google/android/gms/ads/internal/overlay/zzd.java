package com.google.android.gms.ads.internal.overlay;

// SKELETON
public class zzd {
}
