/*
 * Stand-in for the Play-services app-install native ad (the tree does not hold it). Written from
 * its callers in app.core: the assets the native ad loader parsed. The getters follow the order
 * in which MediationAdapter's mapper copies them: headline, images, body, icon, call to action,
 * rating, store, price.
 */
package com.google.android.gms.ads.internal.formats;

import android.os.Bundle;

import app.core.AdItem;
import app.core.DataStore2;
import app.core.NativeAdContent;
import app.core.ToolbarStyle;

import com.google.android.gms.internal.zzcm;

import java.util.List;

public class zzd extends NativeAdContent implements DataStore2.ClassicEntry {
    private final String headline;
    private final List<AdItem.AdImageSource> images;
    private final String body;
    private final zzcm icon;
    private final String callToAction;
    private final double starRating;
    private final String store;
    private final String price;
    private final ToolbarStyle attribution;
    private final Bundle extras;
    private DataStore2 controller;

    public zzd(String headline, List images, String body, zzcm icon, String callToAction, double starRating,
               String store, String price, ToolbarStyle attribution, Bundle extras) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.icon = icon;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.store = store;
        this.price = price;
        this.attribution = attribution;
        this.extras = extras;
    }

    @Override
    public void load(DataStore2 controller) {
        this.controller = controller;
    }

    @Override
    public CharSequence getAdvertiser() {
        return headline;
    }

    @Override
    public List<AdItem.AdImageSource> getImages() {
        return images;
    }

    @Override
    public CharSequence getHeadline() {
        return body;
    }

    @Override
    public AdItem.AdImageSource getImage() {
        return (AdItem.AdImageSource) icon;
    }

    @Override
    public CharSequence getCallToAction() {
        return callToAction;
    }

    /** Null when the response gave no rating. */
    @Override
    public Double getStarRating() {
        return starRating < 0 ? null : starRating;
    }

    @Override
    public CharSequence getBody() {
        return store;
    }

    @Override
    public CharSequence getStore() {
        return price;
    }

    @Override
    protected Object createItem() {
        return this;
    }
}
