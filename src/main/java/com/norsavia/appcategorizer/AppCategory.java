package com.norsavia.appcategorizer;

/**
 * Application categories of the SDK; a category it has no own name for is OtherSoftware.
 */
public enum AppCategory {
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
    OtherSoftware
}
