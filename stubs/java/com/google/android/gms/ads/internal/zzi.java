/*
 * Stand-in for the Play-services loader of native ads (the tree does not hold it; the ad service
 * is not rebuilt). Written from its callers in app.core: each load makes a native manager on the
 * main thread, gives it what the builder set and starts it (AdLoaderTask); the loader keeps the
 * last manager only weakly.
 */
package com.google.android.gms.ads.internal;

import android.content.Context;

import app.core.AdLoaderTask;
import app.core.ClientConfig2;
import app.core.DeviceInfoHelper;
import app.core.ParcelData2;
import app.core.ResultHolder2;

import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzp;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.zzcy;
import com.google.android.gms.internal.zzdb;
import com.google.android.gms.internal.zzdc;
import com.google.android.gms.internal.zzel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class zzi implements zzp {
    private final Object lock = new Object();
    private final Context context;
    private final String adUnitId;
    private final zzel adapterCreator;
    private final ClientConfig2 version;
    private final zzc adListener;
    private final zzdb appInstallListener;
    private final zzdc contentListener;
    private final ResultHolder2 options;
    private final Map<String, zzcy> clickListeners;
    private final List<String> templateIds;
    private WeakReference<zzn> manager;

    zzi(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.adapterCreator = builder.adapterCreator;
        this.version = builder.version;
        this.adListener = builder.adListener;
        this.appInstallListener = builder.appInstallListener;
        this.contentListener = builder.contentListener;
        this.options = builder.options;
        this.clickListeners = null;
        this.templateIds = null;
    }

    @Override
    public void 難經本義(ParcelData2 request) {
        DeviceInfoHelper.runOnMainThread(new AdLoaderTask(this, request));
    }

    /** A new native manager. */
    public zzn 難經本義卷上() {
        return new zzn(context, adUnitId, adapterCreator, version);
    }

    public static Object 難經本義(zzi loader) {
        return loader.lock;
    }

    public static void 難經本義(zzi loader, WeakReference<zzn> manager) {
        loader.manager = manager;
    }

    public static zzc 僅輸入原文(zzi loader) {
        return loader.adListener;
    }

    public static zzdb 難經本義卷上(zzi loader) {
        return loader.appInstallListener;
    }

    public static zzdc 一難(zzi loader) {
        return loader.contentListener;
    }

    public static ResultHolder2 論寸口脈與經經脈榮衛度數(zzi loader) {
        return loader.options;
    }

    public static Map<String, zzcy> 二難(zzi loader) {
        return loader.clickListeners;
    }

    public static List<String> 論尺寸為脈之大要會(zzi loader) {
        return loader.templateIds;
    }

    public static ClientConfig2 三難(zzi loader) {
        return loader.version;
    }

    /** Gathers the listeners and options of the loaders it builds. */
    public static class Builder implements zzq {
        final Context context;
        final String adUnitId;
        final zzel adapterCreator;
        final ClientConfig2 version;
        zzc adListener;
        zzdb appInstallListener;
        zzdc contentListener;
        ResultHolder2 options;

        public Builder(Context context, String adUnitId, zzel adapterCreator, ClientConfig2 version) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.adapterCreator = adapterCreator;
            this.version = version;
        }

        @Override
        public void 難經本義(zzdb appInstallListener) {
            this.appInstallListener = appInstallListener;
        }

        @Override
        public void 難經本義(zzdc contentListener) {
            this.contentListener = contentListener;
        }

        @Override
        public void 難經本義(zzc adListener) {
            this.adListener = adListener;
        }

        @Override
        public void 難經本義(ResultHolder2 options) {
            this.options = options;
        }

        @Override
        public zzp 難經本義() {
            return new zzi(this);
        }
    }
}
