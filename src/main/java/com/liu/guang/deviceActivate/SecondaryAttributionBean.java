/*
 * Plain holder pairing a re-call state flag with the time of that re-call.
 */
package com.liu.guang.deviceActivate;

/**
 * Description :重发呼起事件信息
 */
public class SecondaryAttributionBean {

    public boolean reCallState;
    public long reCallTime;
}
