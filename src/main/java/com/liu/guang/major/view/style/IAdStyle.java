/*
 * Integer style codes that pick an ad layout: Native groups feed and banner styles, INTERACTION
 * the interaction styles, SPECIAL three more, and two top-level codes mark vendor self-rendered
 * and lock-screen self-rendered ads. Each code is distinct across all groups, so a single int
 * identifies a style without naming its group.
 */
package com.liu.guang.major.view.style;

public interface IAdStyle {

    //未知风格
    int UN_KNOWN = 0;

    /**
     * Values are not in order, for example 48 is declared before 40, and no group defines 12 or 27
     * to 32.
     */
    interface Native {
        int BOTTOM_IMG = 1;
        int TOP_IMG = 2;
        int LITTLE_IMG = 3;
        int MULTIPLE_IMG = 4;

        int LOCK_IMG = 10;
        int VIDEO_NEWS_PLAY = 11;

        int EXTERNAL_SUPPORT_BG_IMG = 13;

        int COMMON_DIALOG2_FLOAT = 14;
        //无banner类型
        int NO_BANNER = 15;
        int LUCKY_WEATHER_BIG_IMG_STYLE = 48;
        int VIDEO_NEWS_PLAY_NO_BTN = 40;
        int BIG_BUTTON_1 = 21;
        int BIG_BUTTON_2 = 22;
        int SMALL_BUTTON_1 = 23;
        int SMALL_BUTTON_2 = 24;
        int SUANMING_BIG_BUTTON = 34;
        int SUANMING_ICON = 35;

        int SUANMING_LONG_FEED = 36;
        int WEATHER_PICTURE_BIG_IMG = 37;
        int WEATHER_TITLE_SMALL_NATIVE = 38;
        int BIG_BANNER_FEED_NO_BTN = 39;
        int SMALL_ENTRANCE_STYLE_FEED_NO_BTN = 41;
        int FLOAT_SMALL_ICON_STYLE = 42;
        int WEATHER_BIG_BANNER_DEFAULT = 43;
        int LUCKY_WEATHER_FLOAT_ICON_STYLE = 44;
        int LUCKY_WEATHER_SMALL_LONG_STYLE = 45;
        int LUCKY_WEATHER_FLOAT_ICON_NO_CLOSE_STYLE = 46;
        int LUCKY_WEATHER_SMALL_LONG_GRAY_STYLE = 47;
        int LUCKY_WEATHER_BANNER_2 = 49;
        int BANNER_MARQUEE_STYLE_1 = 56;
        int APP_MARQUEE_STYLE_57 = 57;
    }

    interface INTERACTION {
        //互动广告
        int STYLE_1 = 5;
        int STYLE_2 = 6;
        int STYLE_3 = 7;
        int STYLE_4 = 8;
        int STYLE_RED_PACK = 9;
        int NO_BANNER = 16;
        int RED_PACK_2 = 17;
        int RED_PACK_3 = 18;
        int RED_PACK_4 = 19;
        int RED_PACK_5 = 20;
        int STAR_GAME_1 = 25;
        int STAR_GAME_2 = 26;

        int CONFIRM_BTN = 33;
        int LUCKY_WEATHER_STYLE = 50;
    }

    interface SPECIAL {
        int INTERACTION_1_1 = 52;
        int INTERACTION_2_3 = 53;
        int INTERACTION_3_2 = 54;
    }

    //用于厂商自渲染
    int CUSTOM_AD_STYLE = 51;

    //锁屏自渲染样式
    int CUSTOM_LOCK_SCREEN_AD_STYLE = 55;
}
