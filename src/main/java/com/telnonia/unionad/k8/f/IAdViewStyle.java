/*
 * Int codes that name ad view styles, grouped into nested interfaces for interaction, native and
 * special styles, plus three top-level codes. All constants are implicitly public static final, so
 * callers compare a stored style int against them directly. Every value across all groups is
 * distinct, so one int identifies one style without knowing its group; a new code must avoid the
 * values already taken.
 */
package com.telnonia.unionad.k8.f;

public interface IAdViewStyle {

    int UN_KNOWN = 0;
    int CUSTOM_AD_STYLE = 51;
    int CUSTOM_LOCK_SCREEN_AD_STYLE = 55;

    /**
     * Names can repeat across groups with different values: INTERACTION.NO_BANNER is 16 while
     * Native.NO_BANNER is 15, so references must keep the group qualifier.
     */
    interface INTERACTION {
        int STYLE_1 = 5;
        int STYLE_2 = 6;
        int STYLE_3 = 7;
        int STYLE_4 = 8;
        int STYLE_RED_PACK = 9;
        int CONFIRM_BTN = 33;
        int RED_PACK_2 = 17;
        int RED_PACK_3 = 18;
        int RED_PACK_4 = 19;
        int RED_PACK_5 = 20;
        int STAR_GAME_1 = 25;
        int STAR_GAME_2 = 26;
        int NO_BANNER = 16;
        int LUCKY_WEATHER_STYLE = 50;
    }

    interface Native {
        int BIG_BUTTON_1 = 21;
        int BIG_BUTTON_2 = 22;
        int SMALL_BUTTON_1 = 23;
        int SMALL_BUTTON_2 = 24;

        int MULTIPLE_IMG = 4;
        int LITTLE_IMG = 3;
        int BOTTOM_IMG = 1;
        int TOP_IMG = 2;
        int LOCK_IMG = 10;

        int VIDEO_NEWS_PLAY = 11;
        int VIDEO_NEWS_PLAY_NO_BTN = 40;

        int NO_BANNER = 15;
        int COMMON_DIALOG2_FLOAT = 14;
        int EXTERNAL_SUPPORT_BG_IMG = 13;
        int BIG_BANNER_FEED_NO_BTN = 39;

        int SUANMING_BIG_BUTTON = 34;
        int SUANMING_ICON = 35;
        int SUANMING_LONG_FEED = 36;


        int WEATHER_PICTURE_BIG_IMG = 37;
        int WEATHER_TITLE_SMALL_NATIVE = 38;
        int SMALL_ENTRANCE_STYLE_FEED_NO_BTN = 41;
        int FLOAT_SMALL_ICON_STYLE = 42;
        int WEATHER_BIG_BANNER_DEFAULT = 43;

        int LUCKY_WEATHER_FLOAT_ICON_STYLE = 44;
        int LUCKY_WEATHER_SMALL_LONG_STYLE = 45;
        int LUCKY_WEATHER_FLOAT_ICON_NO_CLOSE_STYLE = 46;
        int LUCKY_WEATHER_SMALL_LONG_GRAY_STYLE = 47;
        int LUCKY_WEATHER_BIG_IMG_STYLE = 48;
        int LUCKY_WEATHER_BANNER_2 = 49;

        // 横幅
        int BANNER_MARQUEE_STYLE_1 = 56;

        // 应用广告
        int APP_MARQUEE_STYLE_57 = 57;
    }

    interface SPECIAL {
        int INTERACTION_1_1 = 52;
        int INTERACTION_2_3 = 53;
        int INTERACTION_3_2 = 54;
    }
}
