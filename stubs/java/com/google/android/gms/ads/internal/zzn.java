package com.google.android.gms.ads.internal;

// SKELETON
public class zzn {
}
