/*
 * Event that carries a WebMessageBean payload under a numeric message code; MSG_NOTIFY_WEB_MESSAGE
 * is its one defined code.
 */
package com.liu.guang.adcore.web.event;

import com.liu.guang.base.common.BaseEvent;

/**
 * describe:H5向原生发送消息的消息类
 */
public class WebMessageEvent extends BaseEvent<WebMessageBean> {

    public static final int MSG_NOTIFY_WEB_MESSAGE = 0;

    public WebMessageEvent() {

    }

    public WebMessageEvent(int msgCode) {
        super(msgCode);
    }

    public WebMessageEvent(int msgCode, WebMessageBean webMessageBean) {
        super(msgCode, webMessageBean);
    }
}
