package com.google.android.gms.internal;

// SKELETON
public class zzgf {
}
