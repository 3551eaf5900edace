package com.google.android.gms.appindexing;

public final class R {
  public static final class attr {
    public static final int adSize=0x7f01007f;
    public static final int adSizes=0x7f010080;
    public static final int adUnitId=0x7f010081;
    public static final int circleCrop=0x7f0100d5;
    public static final int imageAspectRatio=0x7f0100d4;
    public static final int imageAspectRatioAdjust=0x7f0100d3;
  }
  public static final class integer {
    public static final int google_play_services_version=0x7f0c0004;
  }
  public static final class color {
    public static final int common_action_bar_splitter=0x7f090019;
    public static final int common_signin_btn_dark_text_default=0x7f09001a;
    public static final int common_signin_btn_dark_text_disabled=0x7f09001b;
    public static final int common_signin_btn_dark_text_focused=0x7f09001c;
    public static final int common_signin_btn_dark_text_pressed=0x7f09001d;
    public static final int common_signin_btn_default_background=0x7f09001e;
    public static final int common_signin_btn_light_text_default=0x7f09001f;
    public static final int common_signin_btn_light_text_disabled=0x7f090020;
    public static final int common_signin_btn_light_text_focused=0x7f090021;
    public static final int common_signin_btn_light_text_pressed=0x7f090022;
    public static final int common_signin_btn_text_dark=0x7f0900d3;
    public static final int common_signin_btn_text_light=0x7f0900d4;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone=0x7f020092;
    public static final int common_ic_googleplayservices=0x7f020093;
    public static final int common_signin_btn_icon_dark=0x7f020094;
    public static final int common_signin_btn_icon_disabled_dark=0x7f020095;
    public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020096;
    public static final int common_signin_btn_icon_disabled_focus_light=0x7f020097;
    public static final int common_signin_btn_icon_disabled_light=0x7f020098;
    public static final int common_signin_btn_icon_focus_dark=0x7f020099;
    public static final int common_signin_btn_icon_focus_light=0x7f02009a;
    public static final int common_signin_btn_icon_light=0x7f02009b;
    public static final int common_signin_btn_icon_normal_dark=0x7f02009c;
    public static final int common_signin_btn_icon_normal_light=0x7f02009d;
    public static final int common_signin_btn_icon_pressed_dark=0x7f02009e;
    public static final int common_signin_btn_icon_pressed_light=0x7f02009f;
    public static final int common_signin_btn_text_dark=0x7f0200a0;
    public static final int common_signin_btn_text_disabled_dark=0x7f0200a1;
    public static final int common_signin_btn_text_disabled_focus_dark=0x7f0200a2;
    public static final int common_signin_btn_text_disabled_focus_light=0x7f0200a3;
    public static final int common_signin_btn_text_disabled_light=0x7f0200a4;
    public static final int common_signin_btn_text_focus_dark=0x7f0200a5;
    public static final int common_signin_btn_text_focus_light=0x7f0200a6;
    public static final int common_signin_btn_text_light=0x7f0200a7;
    public static final int common_signin_btn_text_normal_dark=0x7f0200a8;
    public static final int common_signin_btn_text_normal_light=0x7f0200a9;
    public static final int common_signin_btn_text_pressed_dark=0x7f0200aa;
    public static final int common_signin_btn_text_pressed_light=0x7f0200ab;
  }
  public static final class id {
    public static final int adjust_height=0x7f0b0045;
    public static final int adjust_width=0x7f0b0046;
    public static final int none=0x7f0b0014;
    public static final int normal=0x7f0b0010;
    public static final int wrap_content=0x7f0b0053;
  }
  public static final class raw {
    public static final int gtm_analytics=0x7f060015;
  }
  public static final class string {
    public static final int accept=0x7f0e0014;
    public static final int auth_google_play_services_client_facebook_display_name=0x7f0e001c;
    public static final int auth_google_play_services_client_google_display_name=0x7f0e001d;
    public static final int common_android_wear_notification_needs_update_text=0x7f0e0035;
    public static final int common_android_wear_update_text=0x7f0e0036;
    public static final int common_android_wear_update_title=0x7f0e0037;
    public static final int common_google_play_services_api_unavailable_text=0x7f0e0038;
    public static final int common_google_play_services_enable_button=0x7f0e0039;
    public static final int common_google_play_services_enable_text=0x7f0e003a;
    public static final int common_google_play_services_enable_title=0x7f0e003b;
    public static final int common_google_play_services_error_notification_requested_by_msg=0x7f0e003c;
    public static final int common_google_play_services_install_button=0x7f0e003d;
    public static final int common_google_play_services_install_text_phone=0x7f0e003e;
    public static final int common_google_play_services_install_text_tablet=0x7f0e003f;
    public static final int common_google_play_services_install_title=0x7f0e0040;
    public static final int common_google_play_services_invalid_account_text=0x7f0e0041;
    public static final int common_google_play_services_invalid_account_title=0x7f0e0042;
    public static final int common_google_play_services_needs_enabling_title=0x7f0e0043;
    public static final int common_google_play_services_network_error_text=0x7f0e0044;
    public static final int common_google_play_services_network_error_title=0x7f0e0045;
    public static final int common_google_play_services_notification_needs_update_title=0x7f0e0046;
    public static final int common_google_play_services_notification_ticker=0x7f0e0047;
    public static final int common_google_play_services_sign_in_failed_text=0x7f0e0048;
    public static final int common_google_play_services_sign_in_failed_title=0x7f0e0049;
    public static final int common_google_play_services_unknown_issue=0x7f0e004a;
    public static final int common_google_play_services_unsupported_text=0x7f0e004b;
    public static final int common_google_play_services_unsupported_title=0x7f0e004c;
    public static final int common_google_play_services_update_button=0x7f0e004d;
    public static final int common_google_play_services_update_text=0x7f0e004e;
    public static final int common_google_play_services_update_title=0x7f0e004f;
    public static final int common_google_play_services_updating_text=0x7f0e0050;
    public static final int common_google_play_services_updating_title=0x7f0e0051;
    public static final int common_open_on_phone=0x7f0e0052;
    public static final int common_signin_button_text=0x7f0e0053;
    public static final int common_signin_button_text_long=0x7f0e0054;
    public static final int create_calendar_message=0x7f0e0055;
    public static final int create_calendar_title=0x7f0e0056;
    public static final int decline=0x7f0e0058;
    public static final int store_picture_message=0x7f0e0137;
    public static final int store_picture_title=0x7f0e0138;
  }
  public static final class style {
    public static final int Theme_IAPTheme=0x7f0f0167;
  }
  public static final class styleable {
    public static final int[] AdsAttrs={
      0x7f01007f, 0x7f010080, 0x7f010081
    };
    public static final int AdsAttrs_adSize=0;
    public static final int AdsAttrs_adSizes=1;
    public static final int AdsAttrs_adUnitId=2;
    public static final int[] LoadingImageView={
      0x7f0100d3, 0x7f0100d4, 0x7f0100d5
    };
    public static final int LoadingImageView_circleCrop=2;
    public static final int LoadingImageView_imageAspectRatio=1;
    public static final int LoadingImageView_imageAspectRatioAdjust=0;
  }
}
