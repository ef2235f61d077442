/*
 * Integer error-code constants shared by callers; nothing in this class raises or checks them.
 */
package com.liu.guang.base.common;

/**
 * Description：
 * -999表示未知的测试错误
 */
public class CommonError {

    public static final int TEST_ERROR = -999;


    public static final int AD_LOADER_LINK_LIST_LOOP_ERROR = 1;



}
