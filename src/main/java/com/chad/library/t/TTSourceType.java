/*
 * String constants naming ad platforms, with ALL standing for every platform. Spelling and case
 * differ between entries: for example "tanx" and "baidu" are lower case, while "CSJ" and "OPPO"
 * are upper case. Any case-sensitive match therefore has to use the values exactly as written
 * here.
 */
package com.chad.library.t;

/**
 * 广告平台
 */
public final class TTSourceType {
    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * namespace for the constants.
     */
    private TTSourceType() {
    }
    /**
     * 全部
     */
    public static final String ALL = "ALL";
    /**
     * 穿山甲
     */
    public static final String CSJ = "CSJ";
    /**
     * BeiZi
     */
    public static final String BEIZI = "BeiZi";
    /**
     * TANX
     */
    public static final String TANX = "tanx";
    /**
     * QTT
     */
    public static final String QTT = "QTT";
    /**
     * GDT
     */
    public static final String GDT = "GDT";
    /**
     * KuaiShou
     */
    public static final String KuaiShou = "KuaiShou";
    /**
     * FeiSuo
     */
    public static final String FEISUO = "FeiSuo";

    /**
     * HuiChuan
     */
    public static final String HUICHUAN = "HuiChuan";
    /**
     * 穿山甲聚合
     */
    public static final String CSJMediation = "CSJMediation";

    /**
     * 百度
     */
    public static final String BAIDU = "baidu";

    /**
     * 爱奇艺
     */
    public static final String Iqiyi = "IQIYI";

    /**
     * mediatom
     */
    public static final String MEDIATOM = "Mediatom";
    /**
     * meteor
     */
    public static final String METEOR = "meteor";

    /**
     * 友盟广告平台
     */
    public static final String Umeng = "Umeng";

    /**
     * 聚推广告平台
     */
    public static final String JUTUI = "JuTui";

    /**
     * 中见广告平台
     */
    public static final String ZJ = "ZhongJian";
    /**
     * 华为广告平台
     */
    public static final String HUAWEI = "HUAWEI";

    /**
     * oppo广告平台
     */
    public static final String OPPO = "OPPO";

    /**
     * VIVO广告平台
     */
    public static final String VIVO = "VIVO";
    
    /**
     * 必映
     */
    public static final String BINGOMOBI = "bingomobi";
}
