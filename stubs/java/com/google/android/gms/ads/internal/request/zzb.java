package com.google.android.gms.ads.internal.request;

// SKELETON
public class zzb {
}
