/*
 * Event on the raw BaseEvent type, built from a numeric code and optionally a string payload;
 * MSG_NOTIFY_RESUME is its one defined code.
 */
package com.liu.guang.adcore.web.event;

import com.liu.guang.base.common.BaseEvent;

/**
 * describe:原生操作通知H5的消息类
 */
public class WebNotifyEvent extends BaseEvent{

    public static final int MSG_NOTIFY_RESUME = 0;


    public WebNotifyEvent(){

    }

    public WebNotifyEvent(int msgCode) {
        super(msgCode);
    }

    public WebNotifyEvent(int msgCode, String msgData) {
        super(msgCode, msgData);
    }
}
