/*
 * Stand-in for the Play-services custom-template native ad (the tree does not hold it). Written
 * from its callers in app.core: a template id with its text and image assets.
 */
package com.google.android.gms.ads.internal.formats;

import app.core.DataStore2;

import com.google.android.gms.internal.zzcu;

import java.util.Map;

public class zzf implements DataStore2.Entry, zzcu {
    private final String templateId;
    private final Map<String, String> texts;
    private final Map<String, zzc> images;
    private DataStore2 controller;

    public zzf(String templateId, Map<String, String> texts, Map<String, zzc> images) {
        this.templateId = templateId;
        this.texts = texts;
        this.images = images;
    }

    @Override
    public void load(DataStore2 controller) {
        this.controller = controller;
    }

    @Override
    public String 論脈有陰陽之法() {
        return templateId;
    }

    public String getText(String assetName) {
        return texts.get(assetName);
    }

    public zzc getImage(String assetName) {
        return images.get(assetName);
    }
}
