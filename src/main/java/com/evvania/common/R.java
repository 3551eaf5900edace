package com.evvania.common;

@SuppressWarnings("all")
public final class R {

    public static final class attr {
        public static final int circleCrop = 2130772181;
        public static final int imageAspectRatio = 2130772180;
        public static final int imageAspectRatioAdjust = 2130772179;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131296281;
        public static final int common_signin_btn_dark_text_default = 2131296282;
        public static final int common_signin_btn_dark_text_disabled = 2131296283;
        public static final int common_signin_btn_dark_text_focused = 2131296284;
        public static final int common_signin_btn_dark_text_pressed = 2131296285;

        public static final int common_signin_btn_default_background = 2131296286;

        public static final int common_signin_btn_light_text_default = 2131296287;
        public static final int common_signin_btn_light_text_disabled = 2131296288;
        public static final int common_signin_btn_light_text_focused = 2131296289;
        public static final int common_signin_btn_light_text_pressed = 2131296290;

        public static final int common_signin_btn_text_dark = 2131296467;
        public static final int common_signin_btn_text_light = 2131296468;

        public static final int kis_error = 2131296337;

        public static final int kis_info = 2131296341;

        public static final int kis_primary_color = 2131296360;

        public static final int kis_primary_color_dark = 2131296361;

        public static final int kis_warning = 2131296371;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837650;
        public static final int common_ic_googleplayservices = 2130837651;
        public static final int common_signin_btn_icon_dark = 2130837652;
        public static final int common_signin_btn_icon_disabled_dark = 2130837653;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837654;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837655;
        public static final int common_signin_btn_icon_disabled_light = 2130837656;
        public static final int common_signin_btn_icon_focus_dark = 2130837657;
        public static final int common_signin_btn_icon_focus_light = 2130837658;
        public static final int common_signin_btn_icon_light = 2130837659;
        public static final int common_signin_btn_icon_normal_dark = 2130837660;
        public static final int common_signin_btn_icon_normal_light = 2130837661;
        public static final int common_signin_btn_icon_pressed_dark = 2130837662;
        public static final int common_signin_btn_icon_pressed_light = 2130837663;
        public static final int common_signin_btn_text_dark = 2130837664;
        public static final int common_signin_btn_text_disabled_dark = 2130837665;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837666;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837667;
        public static final int common_signin_btn_text_disabled_light = 2130837668;
        public static final int common_signin_btn_text_focus_dark = 2130837669;
        public static final int common_signin_btn_text_focus_light = 2130837670;
        public static final int common_signin_btn_text_light = 2130837671;
        public static final int common_signin_btn_text_normal_dark = 2130837672;
        public static final int common_signin_btn_text_normal_light = 2130837673;
        public static final int common_signin_btn_text_pressed_dark = 2130837674;
        public static final int common_signin_btn_text_pressed_light = 2130837675;
        public static final int wearable_notification_bg = 2130837971;
    }

    public static final class id {
        public static final int adjust_height = 2131427397;
        public static final int adjust_width = 2131427398;
        public static final int none = 2131427348;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492868;
    }

    public static final class string {
        // app_name
        public static final int app_name = 2131623962;
        // app_name_short
        public static final int app_name_short = 2131623963;

        // auth_google_play_services_client_facebook_display_name
        public static final int auth_google_play_services_client_facebook_display_name = 2131623964;

        // auth_google_play_services_client_google_display_name
        public static final int auth_google_play_services_client_google_display_name = 2131623965;

        // common_android_wear_notification_needs_update_text
        public static final int common_android_wear_notification_needs_update_text = 2131623989;

        // common_android_wear_update_text
        public static final int common_android_wear_update_text = 2131623990;

        // common_android_wear_update_title
        public static final int common_android_wear_update_title = 2131623991;

        // common_google_play_services_api_unavailable_text
        public static final int common_google_play_services_api_unavailable_text = 2131623992;

        // common_google_play_services_enable_button
        public static final int common_google_play_services_enable_button = 2131623993;

        // common_google_play_services_enable_text
        public static final int common_google_play_services_enable_text = 2131623994;

        // common_google_play_services_enable_title
        public static final int common_google_play_services_enable_title = 2131623995;

        // common_google_play_services_error_notification_requested_by_msg
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131623996;

        // common_google_play_services_install_button
        public static final int common_google_play_services_install_button = 2131623997;

        // common_google_play_services_install_text_phone
        public static final int common_google_play_services_install_text_phone = 2131623998;

        // common_google_play_services_install_text_tablet
        public static final int common_google_play_services_install_text_tablet = 2131623999;

        // common_google_play_services_install_title
        public static final int common_google_play_services_install_title = 2131624000;

        // common_google_play_services_invalid_account_text
        public static final int common_google_play_services_invalid_account_text = 2131624001;

        // common_google_play_services_invalid_account_title
        public static final int common_google_play_services_invalid_account_title = 2131624002;

        // common_google_play_services_needs_enabling_title
        public static final int common_google_play_services_needs_enabling_title = 2131624003;

        // common_google_play_services_network_error_text
        public static final int common_google_play_services_network_error_text = 2131624004;

        // common_google_play_services_network_error_title
        public static final int common_google_play_services_network_error_title = 2131624005;

        // common_google_play_services_notification_needs_update_title
        public static final int common_google_play_services_notification_needs_update_title = 2131624006;

        // common_google_play_services_notification_ticker
        public static final int common_google_play_services_notification_ticker = 2131624007;

        // common_google_play_services_sign_in_failed_text
        public static final int common_google_play_services_sign_in_failed_text = 2131624008;

        // common_google_play_services_sign_in_failed_title
        public static final int common_google_play_services_sign_in_failed_title = 2131624009;

        // common_google_play_services_unknown_issue
        public static final int common_google_play_services_unknown_issue = 2131624010;

        // common_google_play_services_unsupported_text
        public static final int common_google_play_services_unsupported_text = 2131624011;

        // common_google_play_services_unsupported_title
        public static final int common_google_play_services_unsupported_title = 2131624012;

        // common_google_play_services_update_button
        public static final int common_google_play_services_update_button = 2131624013;

        // common_google_play_services_update_text
        public static final int common_google_play_services_update_text = 2131624014;

        // common_google_play_services_update_title
        public static final int common_google_play_services_update_title = 2131624015;

        // common_google_play_services_updating_text
        public static final int common_google_play_services_updating_text = 2131624016;

        // common_google_play_services_updating_title
        public static final int common_google_play_services_updating_title = 2131624017;

        // common_open_on_phone
        public static final int common_open_on_phone = 2131624018;

        // common_signin_button_text
        public static final int common_signin_button_text = 2131624019;

        // common_signin_button_text_long
        public static final int common_signin_button_text_long = 2131624020;

        public static final int list_of_words_delimiter = 2131624164;
        public static final int list_of_words_last_delimiter = 2131624165;

        public static final int voice_command_beep = 2131625421;
        public static final int voice_command_scan = 2131625422;
        public static final int voice_command_update = 2131625423;
    }

    public static final class styleable {

        /**
         * attr LoadingImageView int[]
         */
        public static final int[] LoadingImageView = {2130772179, 2130772180, 2130772181};

        /**
         * attr LoadingImageView imageAspectRatioAdjust
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        /**
         * attr LoadingImageView imageAspectRatio
         */
        public static final int LoadingImageView_imageAspectRatio = 1;

        /**
         * attr LoadingImageView circleCrop
         */
        public static final int LoadingImageView_circleCrop = 2;

    }
}
