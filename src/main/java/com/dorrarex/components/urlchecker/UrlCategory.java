package com.dorrarex.components.urlchecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The web categories a URL check reports. Each category owns one bit of the category mask that
 * UrlInfo.mCategories carries, in the order declared here.
 */
@PublicAPI
public enum UrlCategory {
    Malware,
    Phishing,
    Counterfeit,
    AdultContent,
    Anonymizers,
    AlcoholTobaccoNarcotics,
    CasualGames,
    ChatsForumsAndIM,
    Gambling,
    GamblingLotteriesSweepstakes,
    IllegalSoft,
    Payments,
    Recruitment,
    ShopsAndAuctions,
    SocialNet,
    Violence,
    Weapons,
    WebMail;

    public long getMask() {
        return 1L << ordinal();
    }

    /**
     * The categories whose bits are set in the mask, in declaration order; bits no category owns
     * are ignored.
     */
    public static List<UrlCategory> getCategoriesByMask(long mask) {
        List<UrlCategory> categories = new ArrayList<UrlCategory>();
        for (UrlCategory category : values()) {
            if ((mask & category.getMask()) != 0) {
                categories.add(category);
            }
        }
        return categories;
    }

    public static UrlCategory[] getCategoriesArrayByMask(long mask) {
        List<UrlCategory> categories = getCategoriesByMask(mask);
        return categories.toArray(new UrlCategory[categories.size()]);
    }
}
