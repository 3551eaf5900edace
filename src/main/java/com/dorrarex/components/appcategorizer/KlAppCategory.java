package com.dorrarex.components.appcategorizer;

/**
 * Application categories as the categorization service names them; the code is the constant's name.
 */
public enum KlAppCategory {
    OperatingSystemsAndUtilities,
    OperatingSystemsAndUtilities_Launchers,
    Entertainment_Games,
    Entertainment,
    Entertainment_SocialNetworks,
    Entertainment_OnlineShopping,
    Entertainment_HomeFamilyHobbiesHealth,
    InternetSoftware_ImVoipAndVideo,
    EducationalSoftware,
    BusinessSoftware,
    Information_NewsreadersAndRssReaders,
    Information_Medical,
    Information_Weather,
    GraphicDesignSoftware,
    Information_MappingApplications,
    Information_Transport,
    Multimedia,
    ;

    /**
     * The category with the given code, or null for a null or unknown code.
     */
    public static KlAppCategory getCategory(String code) {
        for (KlAppCategory category : values()) {
            if (category.name().equals(code)) {
                return category;
            }
        }
        return null;
    }
}
