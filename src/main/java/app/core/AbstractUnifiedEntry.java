package app.core;

import java.util.List;

/**
 * Plain holder of the assets of an app-install style native ad. Every field is null (the rating
 * 0) until set; setImages keeps the caller's list.
 */
public abstract class AbstractUnifiedEntry extends ViewStateHolder {
    private String headline;
    private List<AdItem.AdImageSource> images;
    private String body;
    private AdItem.AdImageSource image;
    private String callToAction;
    private double starRating;
    private String store;
    private String advertiser;

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getHeadline() {
        return headline;
    }

    public final void setImages(List<AdItem.AdImageSource> images) {
        this.images = images;
    }

    public final List<AdItem.AdImageSource> getImages() {
        return images;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setImage(AdItem.AdImageSource image) {
        this.image = image;
    }

    public final AdItem.AdImageSource getImage() {
        return image;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public final double getStarRating() {
        return starRating;
    }

    public final void setStore(String store) {
        this.store = store;
    }

    public final String getStore() {
        return store;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public final String getAdvertiser() {
        return advertiser;
    }
}
