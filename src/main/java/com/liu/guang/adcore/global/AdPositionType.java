/*
 * Integer codes for ad positions, most plain kinds paired with a native variant. ALL_EXCEPT_ALL
 * lists all twelve codes except ALL (-1). The codes are not contiguous: NATIVE_DRAW_VIDEO is 14
 * and NOTIFICATION is 17.
 */
package com.liu.guang.adcore.global;

/**
 * 对广告位进行的描述
 */
public interface AdPositionType {
    int ALL = -1;

    int FEED = 1;
    int BANNER = 2;
    int INTERSTITIAL = 3;
    int FULL_VIDEO = 4;
    int SPLASH = 5;
    int REWARD_VIDEO = 6;
    int DRAW_VIDEO = 7;

    int NATIVE_FEED = 8;
    int NATIVE_BANNER = 9;
    int NATIVE_INTERSTITIAL = 10;

    int NOTIFICATION = 17;

    int NATIVE_DRAW_VIDEO = 14;

    int[] ALL_EXCEPT_ALL = {
            FEED, NATIVE_FEED,
            BANNER, NATIVE_BANNER,
            INTERSTITIAL, NATIVE_INTERSTITIAL,
            REWARD_VIDEO, FULL_VIDEO, SPLASH, DRAW_VIDEO, NATIVE_DRAW_VIDEO, NOTIFICATION
    };
}
