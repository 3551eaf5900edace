/*
 * Abstract native ad item exposing advertiser, body, call-to-action, headline and store text, a
 * main image and an image list, and a boxed star rating. AdLoadListener receives the item once
 * loaded.
 */
package app.core;

import java.util.List;

public abstract class NativeAdContent extends AdItem
{
    public static interface AdLoadListener
    {

        public abstract void onAdLoaded(NativeAdContent nativeadcontent);
    }


    public abstract CharSequence getAdvertiser();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getHeadline();

    public abstract AdImageSource getImage();

    public abstract List<AdImageSource> getImages();

    public abstract Double getStarRating();

    public abstract CharSequence getStore();

    public NativeAdContent()
    {
    }
}
