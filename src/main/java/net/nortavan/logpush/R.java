package net.nortavan.logpush;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010006;
        public static final int adSizes = 0x7f010007;
        public static final int adUnitId = 0x7f010008;
        public static final int buttonSize = 0x7f010003;
        public static final int circleCrop = 0x7f010002;
        public static final int colorScheme = 0x7f010004;
        public static final int imageAspectRatio = 0x7f010001;
        public static final int imageAspectRatioAdjust = 0x7f010000;
        public static final int scopeUris = 0x7f010005;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f060008;
        public static final int common_google_signin_btn_text_dark_default = 0x7f060000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f060001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f060003;
        public static final int common_google_signin_btn_text_light = 0x7f060009;
        public static final int common_google_signin_btn_text_light_default = 0x7f060004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f060005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f060007;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int common_full_open_on_phone=0x7f020002;
        public static final int common_google_signin_btn_icon_dark=0x7f020003;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020004;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020005;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020006;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020007;
        public static final int common_google_signin_btn_icon_light=0x7f020008;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020009;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02000a;
        public static final int common_google_signin_btn_icon_light_normal=0x7f02000b;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02000c;
        public static final int common_google_signin_btn_text_dark=0x7f02000d;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f02000e;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02000f;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020010;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f020011;
        public static final int common_google_signin_btn_text_light=0x7f020012;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020013;
        public static final int common_google_signin_btn_text_light_focused=0x7f020014;
        public static final int common_google_signin_btn_text_light_normal=0x7f020015;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020016;
        public static final int unityads_background_button_pause=0x7f020017;
        public static final int unityads_icon_play=0x7f020018;
        public static final int unityads_icon_speaker_base=0x7f020019;
        public static final int unityads_icon_speaker_triangle=0x7f02001a;
        public static final int unityads_icon_speaker_waves=0x7f02001b;
    }
    public static final class id {
        public static final int adjust_height=0x7f080000;
        public static final int adjust_width=0x7f080001;
        public static final int auto=0x7f080006;
        public static final int dark=0x7f080007;
        public static final int icon_only=0x7f080003;
        public static final int light=0x7f080008;
        public static final int none=0x7f080002;
        public static final int standard=0x7f080004;
        public static final int unityAdsAudioToggleView=0x7f080013;
        public static final int unityAdsMuteButtonSpeakerWaves=0x7f080009;
        public static final int unityAdsMuteButtonSpeakerX=0x7f08000a;
        public static final int unityAdsPauseButton=0x7f08000b;
        public static final int unityAdsVideoBufferingText=0x7f08000e;
        public static final int unityAdsVideoCountDown=0x7f08000f;
        public static final int unityAdsVideoSkipText=0x7f08000d;
        public static final int unityAdsVideoTimeLeftPrefix=0x7f080010;
        public static final int unityAdsVideoTimeLeftSuffix=0x7f080012;
        public static final int unityAdsVideoTimeLeftText=0x7f080011;
        public static final int unityAdsVideoView=0x7f08000c;
        public static final int wide=0x7f080005;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class layout {
        public static final int unityads_button_audio_toggle=0x7f030000;
        public static final int unityads_button_pause=0x7f030001;
        public static final int unityads_view_video_paused=0x7f030002;
        public static final int unityads_view_video_play=0x7f030003;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f04000b;
        public static final int common_google_play_services_enable_text=0x7f04000c;
        public static final int common_google_play_services_enable_title=0x7f04000d;
        public static final int common_google_play_services_install_button=0x7f04000e;
        public static final int common_google_play_services_install_text=0x7f04000f;
        public static final int common_google_play_services_install_title=0x7f040010;
        public static final int common_google_play_services_notification_ticker=0x7f040011;
        public static final int common_google_play_services_unknown_issue=0x7f04000a;
        public static final int common_google_play_services_unsupported_text=0x7f040012;
        public static final int common_google_play_services_update_button=0x7f040013;
        public static final int common_google_play_services_update_text=0x7f040014;
        public static final int common_google_play_services_update_title=0x7f040015;
        public static final int common_google_play_services_updating_text=0x7f040016;
        public static final int common_google_play_services_wear_update_text=0x7f040017;
        public static final int common_open_on_phone=0x7f040018;
        public static final int common_signin_button_text=0x7f040019;
        public static final int common_signin_button_text_long=0x7f04001a;
        public static final int accept=0x7f04001b;
        public static final int app_name=0x7f040025;
        public static final int create_calendar_message=0x7f04001c;
        public static final int create_calendar_title=0x7f04001d;
        public static final int debug_menu_ad_information=0x7f04001e;
        public static final int debug_menu_creative_preview=0x7f04001f;
        public static final int debug_menu_title=0x7f040020;
        public static final int debug_menu_troubleshooting=0x7f040021;
        public static final int decline=0x7f040022;
        public static final int store_picture_message=0x7f040023;
        public static final int store_picture_title=0x7f040024;
        public static final int unityads_buffering_text=0x7f040000;
        public static final int unityads_default_video_length_text=0x7f040001;
        public static final int unityads_lib_name=0x7f040002;
        public static final int unityads_mute_character=0x7f040003;
        public static final int unityads_skip_video_prefix=0x7f040004;
        public static final int unityads_skip_video_suffix=0x7f040005;
        public static final int unityads_skip_video_text=0x7f040006;
        public static final int unityads_tap_to_continue=0x7f040007;
        public static final int unityads_video_end_prefix=0x7f040008;
        public static final int unityads_video_end_suffix=0x7f040009;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f070000;
        public static final int UnityThemeSelector=0x7f070001;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    };
}
