/*
 * Carries a message type from the string constants below, plus optional payload fields: a
 * waterfall's lowest ecpm, or a bidding stratify group, which is set by whoever posts the message.
 */
package com.liu.guang.adcore.ad.loader;

/**
 * @Description: 观察者模式通过动态绑定、响应消息
 */

class ObserverMessage {

    public ObserverMessage(String type) {
        this.type=type;
    }

    public static final String COMPARE_GROUP_COMPARE_ECPM = "COMPARE_GROUP_COMPARE_ECPM";
    /**瀑布流最低 ecpm **/
    public double waterfallLevelLowestEcpm;

    public static final String COMPARE_GROUP_LOAD_NEXT = "COMPARE_GROUP_LOAD_NEXT";
    public AbstractAdLoaderCompareBiddingStratifyGroup abstractAdLoaderCompareBiddingStratifyGroup;

    /**消息类型 **/
    public final String type;


    public static final String COMPARE_BIDDING_GROUP_ECPM_TYPE="COMPARE_BIDDING_GROUP_ECPM_TYPE";
    public static final String UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE="UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE";


}
