/*
 * Holder of tracking settings where -1 marks an unset value. The has methods report whether a
 * value was set, and the is methods treat 1 as on. resolveName maps a screen name through
 * overrides and falls back to the name itself. getActivityName passes it the activity's canonical
 * class name.
 */
package app.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking parameters.
 */
public class TrackingParams implements ConfigSource {
    public double ratio = -1;
    public int level = -1;
    public int bucket = -1;
    public int group = -1;
    public int variant = -1;
    public String campaign;
    public Map<String, String> overrides = new HashMap<>();

    public double getRatio() {
        return ratio;
    }

    public boolean isInBucket() {
        return bucket == 1;
    }

    public int getLevel() {
        return level;
    }

    public String getCampaign() {
        return campaign;
    }

    public boolean isSampled() {
        return group == 1;
    }

    public boolean hasGroup() {
        return group != -1;
    }

    public boolean hasLevel() {
        // Any negative level, not just -1, counts as unset; hasRatio applies the same rule.
        return level >= 0;
    }

    public boolean hasBucket() {
        return bucket != -1;
    }

    public boolean isVariant() {
        return variant == 1;
    }

    public String getActivityName(Activity activity) {
        return resolveName(activity.getClass().getCanonicalName());
    }

    public String resolveName(String screen) {
        // A missing override, or one mapped to null, returns screen unchanged.
        String path = overrides.get(screen);
        return path != null ? path : screen;
    }

    public boolean hasCampaign() {
        return campaign != null;
    }

    public boolean hasRatio() {
        return ratio >= 0;
    }
}
