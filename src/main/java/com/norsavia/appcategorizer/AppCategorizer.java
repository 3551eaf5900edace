/*
 * Maps a package name to an SDK AppCategory. The component categorizer returns a KlAppCategory,
 * and getSdkCategory translates it case by case into the matching SDK constant. A lazily created
 * singleton serves as the entry point.
 */
package com.norsavia.appcategorizer;

import com.dorrarex.components.appcategorizer.KlAppCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * This class used to get correct category for any application package.
 */
@PublicAPI
public final class AppCategorizer {
    private AppCategorizer() {
    }

    /**
     * volatile ensures that a thread reading the field outside the lock in getInstance sees a
     * fully constructed instance.
     */
    private static volatile AppCategorizer instance;

    /**
     * Instance of the {@link AppCategorizer}
     * @return {@link AppCategorizer}
     */
    public static AppCategorizer getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppCategorizer.class) {
                if (instance == null) {
                    instance = new AppCategorizer();
                }
            }
        }
        return instance;
    }

    private AppCategory getSdkCategory(KlAppCategory category) {
        // A null category from the component lookup stays null rather than becoming OtherSoftware.
        if (category == null) {
            return null;
        }
        switch (category) {

            case OperatingSystemsAndUtilities:
                return AppCategory.OperatingSystemsAndUtilities;
            case OperatingSystemsAndUtilities_Launchers:
                return AppCategory.OperatingSystemsAndUtilities_Launchers;

            case Entertainment_Games:
                return AppCategory.Entertainment_Games;

            case Entertainment:
                return AppCategory.Entertainment;
            case Entertainment_SocialNetworks:
                return AppCategory.Entertainment_SocialNetworks;
            case Entertainment_OnlineShopping:
                return AppCategory.Entertainment_OnlineShopping;
            case Entertainment_HomeFamilyHobbiesHealth:
                return AppCategory.Entertainment_HomeFamilyHobbiesHealth;

            case InternetSoftware_ImVoipAndVideo:
                return AppCategory.InternetSoftware_ImVoipAndVideo;
            case EducationalSoftware:
                return AppCategory.EducationalSoftware;
            case BusinessSoftware:
                return AppCategory.BusinessSoftware;

            case Information_NewsreadersAndRssReaders:
                return AppCategory.Information_NewsreadersAndRssReaders;
            case Information_Medical:
                return AppCategory.Information_Medical;
            case Information_Weather:
                return AppCategory.Information_Weather;
            case GraphicDesignSoftware:
                return AppCategory.GraphicDesignSoftware;
            case Information_MappingApplications:
                return AppCategory.Information_MappingApplications;
            case Information_Transport:
                return AppCategory.Information_Transport;
            case Multimedia:
                return AppCategory.Multimedia;
            // Any KlAppCategory constant not listed above maps to OtherSoftware.
            default:
                return AppCategory.OtherSoftware;
        }
    }

    /**
     * Retrieve category for package with given packageName
     * @param packageName package to categorize
     * @return app category, see {@link AppCategory}
     */
    public AppCategory getCategory(String packageName) throws IOException {
        // Nothing here catches the IOException from the component lookup, so it reaches the caller
        // unchanged.
        return getSdkCategory(com.dorrarex.components.appcategorizer.AppCategorizer.getAppCategory(packageName));
    }
}
