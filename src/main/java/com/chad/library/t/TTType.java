/*
 * Integer codes for ad formats, with ALL (-1) meaning any format and ALL_EXCEPT_ALL listing the
 * nine concrete codes. The codes are not contiguous: 2, 9, 11, 12 and 13 are unused.
 */
package com.chad.library.t;

/**
 * 广告校验类型（已实现的类型）
 */
public class TTType {
    /**
     * The private constructor keeps the class from being instantiated; it holds only constants.
     */
    private TTType() {
    }

    /**
     * -1 lies outside the range of the concrete codes, so it never collides with any of them.
     */
    public static final int ALL = -1;
    /**
     * 信息流广告
     */
    public static final int FEED = 1;
    /**
     * 自定义信息流广告
     */
    public static final int FEED_CUSTOM = 8;
    /**
     * 插屏广告
     */
    public static final int FULL_INTERACTION = 3;
    /**
     * 自定义插屏
     */
    public static final int FULL_INTERACTION_CUSTOM = 10;
    /**
     * 全屏视频广告
     */
    public static final int FULL_VIDEO = 4;
    /**
     * 开屏广告
     */
    public static final int SPLASH = 5;
    /**
     * 激励视频广告
     */
    public static final int REWARD = 6;
    /**
     * Draw视频广告
     */
    public static final int DRAW_VIDEO = 7;

    /**
     * 原生Draw视频广告
     */
    public static final int NATIVE_DRAW_VIDEO = 14;
    /**
     * 除All类型外的其他类型
     */
    public static final int[] ALL_EXCEPT_ALL = new int[]{FEED, FEED_CUSTOM, FULL_INTERACTION, FULL_INTERACTION_CUSTOM, REWARD, SPLASH, FULL_VIDEO, DRAW_VIDEO, NATIVE_DRAW_VIDEO};
}
