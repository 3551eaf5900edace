/*
 * Stand-in for the Play-services content native ad (the tree does not hold it). Written from its
 * callers in app.core: the assets the native ad loader parsed. The getters follow the order in
 * which MediationAdapter's mapper copies them: headline, images, body, logo, call to action,
 * advertiser.
 */
package com.google.android.gms.ads.internal.formats;

import android.os.Bundle;

import app.core.AdItem;
import app.core.DataStore2;
import app.core.ListItemModel;
import app.core.ToolbarStyle;

import com.google.android.gms.internal.zzcm;

import java.util.List;

public class zze extends ListItemModel implements DataStore2.Result {
    private final String headline;
    private final List<AdItem.AdImageSource> images;
    private final String body;
    private final zzcm logo;
    private final String callToAction;
    private final String advertiser;
    private final ToolbarStyle attribution;
    private final Bundle extras;
    private DataStore2 controller;

    public zze(String headline, List images, String body, zzcm logo, String callToAction, String advertiser,
               ToolbarStyle attribution, Bundle extras) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.logo = logo;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.attribution = attribution;
        this.extras = extras;
    }

    @Override
    public void load(DataStore2 controller) {
        this.controller = controller;
    }

    @Override
    public CharSequence getFooter() {
        return headline;
    }

    @Override
    public List<AdItem.AdImageSource> getListeners() {
        return images;
    }

    @Override
    public CharSequence getTitle() {
        return body;
    }

    @Override
    public AdItem.AdImageSource getClickListener() {
        return (AdItem.AdImageSource) logo;
    }

    @Override
    public CharSequence getSubtitle() {
        return callToAction;
    }

    @Override
    public CharSequence getHint() {
        return advertiser;
    }

    @Override
    protected Object createItem() {
        return this;
    }
}
