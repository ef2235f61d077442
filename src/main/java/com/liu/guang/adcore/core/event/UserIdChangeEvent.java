/*
 * Event that carries the new user id as its String data, tagged with USERID_CHANGE.
 */
package com.liu.guang.adcore.core.event;

import com.liu.guang.base.common.BaseEvent;

public class UserIdChangeEvent extends BaseEvent<String> {

    // 用户id发生了改变
    public static final int USERID_CHANGE = 1;

    public UserIdChangeEvent(int what, String data) {
        super(what, data);
    }
}
