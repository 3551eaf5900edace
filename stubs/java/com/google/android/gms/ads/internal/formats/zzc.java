/*
 * Stand-in for the Play-services native ad image (the tree does not hold it). Written from its
 * callers in app.core: a drawable (null until loaded), where it came from and its scale.
 */
package com.google.android.gms.ads.internal.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import app.core.AdItem;

import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzcm;

public class zzc extends AdItem.AdImageSource implements zzcm {
    private final Drawable drawable;
    private final Uri uri;
    private final double scale;

    public zzc(Drawable drawable, Uri uri, double scale) {
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
    }

    @Override
    public zzd 難經本義() throws RemoteException {
        return zze.難經本義(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
