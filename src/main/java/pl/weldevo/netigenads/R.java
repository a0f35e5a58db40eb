package pl.weldevo.netigenads;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f01001f;
        public static final int adSizes = 0x7f010020;
        public static final int adUnitId = 0x7f010021;
        public static final int circleCrop = 0x7f0100a7;
        public static final int imageAspectRatio = 0x7f0100a6;
        public static final int imageAspectRatioAdjust = 0x7f0100a5;
    }
    public static final class drawable {
        public static final int close = 0x7f020078;
    }
    public static final class id {
        public static final int adImageLayout = 0x7f0e0057;
        public static final int adImageView = 0x7f0e0058;
        public static final int adjust_height = 0x7f0e001c;
        public static final int adjust_width = 0x7f0e001d;
        public static final int closeAdImageView = 0x7f0e0059;
        public static final int none = 0x7f0e000e;
        public static final int rootAdsFragmentLayout = 0x7f0e0056;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0b0004;
    }
    public static final class layout {
        public static final int ad_layout = 0x7f03001a;
    }
    public static final class raw {
        public static final int gtm_analytics = 0x7f060005;
    }
    public static final class string {
        public static final int accept = 0x7f070026;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f07002a;
        public static final int auth_google_play_services_client_google_display_name = 0x7f07002b;
        public static final int common_google_play_services_unknown_issue = 0x7f070013;
        public static final int create_calendar_message = 0x7f070032;
        public static final int create_calendar_title = 0x7f070033;
        public static final int decline = 0x7f070036;
        public static final int dino_the_beast = 0x7f070037;
        public static final int dino_the_beast_url = 0x7f070038;
        public static final int store_picture_message = 0x7f070065;
        public static final int store_picture_title = 0x7f070066;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f01001f, 0x7f010020, 0x7f010021 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 0x7f0100a5, 0x7f0100a6, 0x7f0100a7 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0a00f3;
    }
    public static final class xml {
        public static final int app_tracker = 0x7f050000;
    }
}
