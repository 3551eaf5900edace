package com.google.android.gms.ads.internal.client;

// SKELETON
public class zzs {
}
