package app.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.evvania.hero.R;

/**
 * Maps web categories to their string resources
 */
public final class WebCategoryStrings {
    /**
     * Returns the resource id of the string describing this category, or 0 if there is no such string.
     */
    public static int getCategoryTitleId(UrlCategory category) {
        int titleRes = 0;
        // A null category throws NullPointerException at the switch. Gambling and
        // GamblingLotteriesSweepstakes share one string. Every unlisted category yields 0, which
        // callers must test for before resolving a resource.
        switch (category) {
            case Anonymizers:
                titleRes = R.string.str_web_filter_categories_anon_proxy;
                break;
            case ChatsForumsAndIM:
                titleRes = R.string.str_web_filter_categories_chat;
                break;
            case Gambling:
            case GamblingLotteriesSweepstakes:
                titleRes = R.string.str_web_filter_categories_gambling;
                break;
            case Violence:
                titleRes = R.string.str_web_filter_categories_violence;
                break;
            case IllegalSoft:
                titleRes = R.string.str_web_filter_categories_illegal_soft;
                break;
            case Payments:
                titleRes = R.string.str_web_filter_categories_cc_payments;
                break;
            case SocialNet:
                titleRes = R.string.str_web_filter_categories_social_net;
                break;
            case AdultContent:
                titleRes = R.string.str_web_filter_categories_porn;
                break;
            case WebMail:
                titleRes = R.string.str_web_filter_categories_web_mail;
                break;
            case AlcoholTobaccoNarcotics:
                titleRes = R.string.str_web_filter_categories_drugs;
                break;
            case ShopsAndAuctions:
                titleRes = R.string.str_web_filter_categories_shops;
                break;
            case Weapons:
                titleRes = R.string.str_web_filter_categories_weapons;
                break;
            case Recruitment:
                titleRes = R.string.str_web_filter_categories_job_site;
                break;
            case CasualGames:
                titleRes = R.string.str_web_filter_categories_casual_games;
                break;
            case Counterfeit:
                titleRes = R.string.str_web_filter_categories_counterfeit;
                break;
            case Phishing:
                titleRes = R.string.str_web_filter_categories_phishing;
                break;
            case Malware:
                titleRes = R.string.str_web_filter_categories_malware;
                break;
            default:
                break;
        }

        return titleRes;
    }

}
