package com.chad.library.a.k;

/**
 * Both fields default to false and 0 when their keys are absent.
 */
public class SecondaryAttributionBean {

    public boolean reCallState;
    public long reCallTime;
}
