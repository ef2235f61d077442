/*
 * Event whose what code, one of the three constants below, marks the start, success or failure of
 * a user-property upload.
 */
package com.liu.guang.adcore.core.event;

import com.liu.guang.base.common.BaseEvent;

public class UploadShenceEvent extends BaseEvent {

    // 神策属性开始上报
    public static final int WHAT_POST_SHENCE_USER_PROP_START = 1;
    // 神策属性上报成功
    public static final int WHAT_POST_SHENCE_USER_PROP_SUCCESS = 2;
    // 神策属性上报错误
    public static final int WHAT_POST_SHENCE_USER_PROP_ERROR = 3;

    public UploadShenceEvent(int what) {
        super(what);
    }
}
