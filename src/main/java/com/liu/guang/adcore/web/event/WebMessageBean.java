package com.liu.guang.adcore.web.event;

/**
 * 通知H5页面的消息：事件类型与对应的 json 参数
 */
public class WebMessageBean {
    private String tag;
    private String message;

    public WebMessageBean(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }
}
