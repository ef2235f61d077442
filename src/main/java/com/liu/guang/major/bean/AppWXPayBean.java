/*
 * Plain data holder with eight public String fields and no methods or checks; every field starts
 * as null until a caller assigns it.
 */
package com.liu.guang.major.bean;

public class AppWXPayBean {

    public String appid;
    public String partnerId;
    public String prepayId;
    public String replacePackage;
    public String nonceStr;
    public String timestamp;
    public String sign;
    public String extData;
}
