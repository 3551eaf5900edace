package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.gms.ads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad attributes of a view from its layout: adSize or adSizes (names such as BANNER, or
 * WIDTHxHEIGHT in dp, comma-separated) and adUnitId.
 */
class AttributeReader {
    private final String adSize;
    private final String adSizes;
    private final String adUnitId;

    AttributeReader(Context context, AttributeSet attrs) {
        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.AdsAttrs);
        adSize = a.getString(R.styleable.AdsAttrs_adSize);
        adSizes = a.getString(R.styleable.AdsAttrs_adSizes);
        adUnitId = a.getString(R.styleable.AdsAttrs_adUnitId);
        a.recycle();
    }

    /**
     * Exactly one of adSize and adSizes must be given (when required is true) and name sizes;
     * anything else throws IllegalArgumentException.
     */
    AdSize[] readAdSizes(boolean required) {
        if (!TextUtils.isEmpty(adSize) && !TextUtils.isEmpty(adSizes)) {
            throw new IllegalArgumentException("Give either adSize or adSizes, not both.");
        }
        String value = !TextUtils.isEmpty(adSize) ? adSize : adSizes;
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Required attribute adSize or adSizes is missing.");
        }
        if (required && !TextUtils.isEmpty(adSize) && value.contains(",")) {
            throw new IllegalArgumentException("adSize holds one size only.");
        }
        List<AdSize> sizes = new ArrayList<AdSize>();
        for (String name : value.split(",")) {
            sizes.add(parse(name.trim()));
        }
        return sizes.toArray(new AdSize[sizes.size()]);
    }

    String readAdUnitId() {
        if (TextUtils.isEmpty(adUnitId)) {
            throw new IllegalArgumentException("Required attribute adUnitId is missing.");
        }
        return adUnitId;
    }

    private static AdSize parse(String name) {
        if ("BANNER".equals(name)) {
            return AdSize.BANNER;
        } else if ("FULL_BANNER".equals(name)) {
            return AdSize.FULL_BANNER;
        } else if ("LARGE_BANNER".equals(name)) {
            return AdSize.LARGE_BANNER;
        } else if ("LEADERBOARD".equals(name)) {
            return AdSize.LEADERBOARD;
        } else if ("MEDIUM_RECTANGLE".equals(name)) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if ("WIDE_SKYSCRAPER".equals(name)) {
            return AdSize.WIDE_SKYSCRAPER;
        } else if ("FLUID".equals(name)) {
            return AdSize.FLUID;
        }
        String[] parts = name.split("x");
        if (parts.length == 2) {
            try {
                return new AdSize(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            } catch (NumberFormatException e) {
                // falls through to the error below
            }
        }
        throw new IllegalArgumentException("Unknown ad size: " + name);
    }
}
