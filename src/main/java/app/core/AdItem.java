/*
 * Abstract base for ad items: subclasses build the item through createItem, and AdImageSource
 * describes one image by drawable, scale and URI.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class AdItem
{
    public static abstract class AdImageSource
    {

        public abstract Drawable getDrawable();

        public abstract double getScale();

        public abstract Uri getUri();

        public AdImageSource()
        {
        }
    }


    protected abstract Object createItem();
}
