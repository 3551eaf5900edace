/*
 * Stand-in for the Play-services manager of native ads (the tree does not hold it; the ad service
 * is not rebuilt). Written from its callers in app.core: it loads as the banner manager does, asks
 * for a native ad, and hands the ad the native renderer built to the publisher's listener for its
 * kind.
 */
package com.google.android.gms.ads.internal;

import android.content.Context;

import app.core.AdLoadNotifier;
import app.core.AdLoadResult;
import app.core.AdRequestHelper;
import app.core.AdSizeParcel;
import app.core.ClientConfig2;
import app.core.DeviceInfoHelper;
import app.core.ResultHolder2;

import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.internal.zzcy;
import com.google.android.gms.internal.zzdb;
import com.google.android.gms.internal.zzdc;
import com.google.android.gms.internal.zzel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class zzn extends zza {
    /** The publisher's listeners of loaded native ads. */
    public final Listeners 二難 = new Listeners();
    private ResultHolder2 options;
    private List<String> templateIds;
    private Map<String, zzcy> clickListeners = Collections.emptyMap();

    public zzn(Context context, String adUnitId, zzel adapterCreator, ClientConfig2 version) {
        super(context, new AdSizeParcel(), adUnitId, adapterCreator, version);
    }

    public void 難經本義(zzdb appInstallListener) {
        二難.論寸口脈平而死者 = appInstallListener;
    }

    public void 難經本義(zzdc contentListener) {
        二難.contentListener = contentListener;
    }

    public void 難經本義(ResultHolder2 options) {
        this.options = options;
    }

    public void 難經本義(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    /** The listeners of clicks on the assets of custom-template ads, by template id. */
    public void 僅輸入原文(Map<String, zzcy> clickListeners) {
        this.clickListeners = clickListeners != null ? clickListeners : Collections.<String, zzcy>emptyMap();
    }

    public Map<String, zzcy> getValues() {
        return clickListeners;
    }

    /** The listener of clicks on the assets of the ads of a template. */
    public zzcy 僅輸入原文(String templateId) {
        return clickListeners.get(templateId);
    }

    @Override
    protected void fillRequest(AdRequestHelper.Info info) {
        info.adTemplate = options;
        info.assetNames = templateIds;
    }

    @Override
    public void onResult(AdLoadResult result) {
        dropRendering();
        僅輸入原文(result);
    }

    /** A native load ended: its ad goes to the listener of its kind, else the load failed. */
    public void 僅輸入原文(AdLoadResult result) {
        loading = false;
        if (result.errorCode == -2 && result.timingStats instanceof com.google.android.gms.ads.internal.formats.zzd
                && 二難.論寸口脈平而死者 != null) {
            DeviceInfoHelper.mainHandler.post(new AdLoadNotifier(this,
                    (com.google.android.gms.ads.internal.formats.zzd) result.timingStats));
        } else if (result.errorCode == -2 && result.timingStats instanceof com.google.android.gms.ads.internal.formats.zze
                && 二難.contentListener != null) {
            二難.contentListener.難經本義((com.google.android.gms.ads.internal.formats.zze) result.timingStats);
        } else {
            onLoadFailed(result.errorCode == -2 ? 0 : result.errorCode);
        }
    }

    public static final class Listeners {
        /** The listener of app-install ads. */
        public zzdb 論寸口脈平而死者;
        zzdc contentListener;
    }
}
