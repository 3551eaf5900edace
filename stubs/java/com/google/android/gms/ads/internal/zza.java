/*
 * Stand-in for the Play-services manager of a banner ad (the tree does not hold it; the ad service
 * is not rebuilt). Written from its callers in app.core: a load gathers the request's facts, has
 * the ad factory's request task fetch the response, makes the ad's web view (kept hidden in the
 * manager's view while it renders), lets the module loader pick the renderer for the response and,
 * once that has rendered the ad, shows it in place of the one shown and tells the publisher's
 * listener.
 */
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.core.AdFactory;
import app.core.AdLoadResult;
import app.core.AdLogger;
import app.core.AdRequestHelper;
import app.core.AdSession;
import app.core.AdSizeParcel;
import app.core.ChromeClient;
import app.core.ClientConfig2;
import app.core.DownloadListener;
import app.core.Listener3;
import app.core.Listener4;
import app.core.ModuleLoader;
import app.core.ParcelData2;

import com.google.android.gms.ads.internal.client.zzb;
import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzj;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzcl;
import com.google.android.gms.internal.zzel;
import com.google.android.gms.internal.zzfx;
import com.google.android.gms.internal.zzgb;

public class zza implements zzs, AdFactory.AdListener, ModuleLoader.Callback, Listener4, Listener3, ChromeClient,
        DownloadListener {
    protected final Context context;
    protected final String adUnitId;
    protected final zzel adapterCreator;
    protected ClientConfig2 version;
    protected AdSizeParcel adSize;
    protected zzc adListener;
    private zzb clickListener;
    private zzj appEventListener;
    private FrameLayout container;
    private AdSession current;
    private AdSession rendering;
    protected boolean loading;

    public zza(Context context, AdSizeParcel adSize, String adUnitId, zzel adapterCreator, ClientConfig2 version) {
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.adapterCreator = adapterCreator;
        this.version = version;
        AdLogger.getLoaderFactory().initialize(context, version);
    }

    @Override
    public zzd 難經本義() {
        return zze.難經本義(container());
    }

    private FrameLayout container() {
        if (container == null) {
            container = new FrameLayout(context);
        }
        return container;
    }

    @Override
    public void 二難() {
        if (current != null) {
            current.pauseAll();
        }
    }

    @Override
    public void 僅輸入原文() {
        if (current != null) {
            current.resumeAll();
        }
    }

    @Override
    public void 一難() {
        if (container != null) {
            container.removeAllViews();
        }
        if (current != null) {
            current.destroy();
            current = null;
        }
        if (rendering != null) {
            rendering.destroy();
            rendering = null;
        }
        adListener = null;
    }

    @Override
    public AdSizeParcel 四難() {
        return adSize;
    }

    @Override
    public void 難經本義(AdSizeParcel size) {
        adSize = size;
        if (current != null) {
            current.setAdRequest(size);
        }
    }

    @Override
    public void 難經本義(ClientConfig2 clientVersion) {
        version = clientVersion;
    }

    @Override
    public void 難經本義(boolean manualImpressions) {
    }

    @Override
    public void 難經本義(zzc adListener) {
        this.adListener = adListener;
    }

    @Override
    public void 難經本義(zzb clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void 難經本義(zzj appEventListener) {
        this.appEventListener = appEventListener;
    }

    @Override
    public void 難經本義(zzfx customRenderedListener) {
    }

    @Override
    public void 難經本義(zzcl videoListener) {
    }

    @Override
    public void 難經本義(zzgb customClickListener, String label) {
    }

    @Override
    public boolean 難經本義(ParcelData2 request) {
        if (loading) {
            return false;
        }
        loading = true;
        AdRequestHelper.Info info = new AdRequestHelper.Info();
        info.request = request;
        info.adSize = adSize;
        info.adUnit = adUnitId;
        info.applicationInfo = context.getApplicationInfo();
        info.config = version;
        fillRequest(info);
        AdLogger.getCacheManager().createAdView(context, info, null, this);
        return true;
    }

    /** A hook for a manager that asks for more than a banner ad. */
    protected void fillRequest(AdRequestHelper.Info info) {
    }

    /**
     * The response came: a renderer for it draws the ad in a new web view; a failed response
     * ends the load.
     */
    @Override
    public void onAdLoaded(AdLoadResult.Snapshot response) {
        if (response.index != -2) {
            onLoadFailed(response.index);
            return;
        }
        AdSession session = AdLogger.getViewFactory().createWebView(context, adSize, false, true, null, version);
        session.getListener().configure(this, this, this, this, true, null, null, null, null);
        rendering = session;
        session.asView().setVisibility(View.INVISIBLE);
        container().addView(session.asView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        AdLogger.getSettingsStore().createHandler(context, this, response, null, session, adapterCreator, this, null);
    }

    /** The renderer is done: a rendered ad takes the place of the one shown. */
    @Override
    public void onResult(AdLoadResult result) {
        if (result.errorCode != -2) {
            dropRendering();
            onLoadFailed(result.errorCode);
            return;
        }
        AdSession session = rendering;
        rendering = null;
        loading = false;
        if (current != null) {
            container().removeView(current.asView());
            current.destroy();
        }
        current = session;
        current.asView().setVisibility(View.VISIBLE);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** Takes the web view of a load that did not render an ad off the manager's view. */
    protected void dropRendering() {
        if (rendering != null) {
            container().removeView(rendering.asView());
            rendering.destroy();
            rendering = null;
        }
    }

    protected void onLoadFailed(int errorCode) {
        loading = false;
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode);
        }
    }

    /** The user clicked the ad. */
    @Override
    public void onDone() {
        if (clickListener != null) {
            clickListener.onAdClicked();
        }
    }

    /** An overlay the ad opened came to the front. */
    @Override
    public void onStart() {
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    /** The overlay the ad opened closed. */
    @Override
    public void onStop() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    /** The ad's page sent an app event. */
    @Override
    public void accept(String name, String info) {
        if (appEventListener != null) {
            appEventListener.accept(name, info);
        }
    }

    /** The ad sent the user out of the app. */
    @Override
    public void onComplete() {
        if (adListener != null) {
            adListener.onAdLeftApplication();
        }
    }
}
