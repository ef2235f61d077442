/*
 * Kinds of ad a source delivers, each with a numeric type and a display description. ERROR (-1)
 * and OTHER (0) sit apart from the kinds numbered 1 to 8. These numbers differ from
 * AdPositionType's: FEED is 3 here but 1 there.
 */
package com.liu.guang.adcore.global;

/**
 * 用来描述某个广告源具体的对接广告具体行为的
 */
public enum AdSourceType {
    ERROR(-1, "ERROR"),
    OTHER(0, "other"),
    REWARD_VIDEO(1, "机历视频"),
    FULL_VIDEO(2, "全屏视频"),
    FEED(3, "信息流"),
    INTERACTION(4, "插屏"),
    SPLASH(5, "开屏"),
    BANNER(6, "banner"),
    NOTIFICATION(7, "通知栏"),
    DRAW(8, "Draw");

    private final int type;
    private final String desc;

    AdSourceType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
