/*
 * Describes each ad platform module by three fixed values: the fully qualified name of that
 * module's BuildConfig class, an integer target code and a dotted target version name. The values
 * are stored as given and exposed only through getters. Nothing here loads or checks the named
 * classes.
 */
package com.liu.guang.adcore.ad.loader;

/**
 * 广告渠道版本
 */
public enum AdVersion {
    CSJ("com.liu.guang.companys.csjsource.BuildConfig", 250, "2.5.0.2"),
    GDT("com.liu.guang.companys.gdtsource.BuildConfig", 250, "2.5.0.2"),
    KuaiShou("com.liu.guang.companys.kuaishousource.BuildConfig", 204, "2.0.4.1"),
    MOBVISTA("com.liu.guang.companys.mobvistasource.BuildConfig", 250, "2.0.0.2"),
    AdTalk("com.liu.guang.companys.adtalksource.BuildConfig", 200, "2.0.0"),
    BAIDU("com.liu.guang.companys.baidusource.BuildConfig", 200, "2.0.0"),
    HongYi("com.liu.guang.companys.hongyisource.BuildConfig", 200, "2.0.0"),
    OneWay("com.liu.guang.companys.onewaysource.BuildConfig", 200, "2.0.0"),
    Plb("com.liu.guang.companys.plbsource.BuildConfig", 200, "2.0.0"),
    Sigmob("com.liu.guang.companys.sigmobsource.BuildConfig", 250, "2.5.0.2"),
    TongWan("com.liu.guang.companys.tongwansource.BuildConfig", 200, "2.0.0"),
    Tuia("com.liu.guang.companys.tuiasource.BuildConfig", 200, "2.0.0"),
    /**
     * Shares the BuildConfig class name with Tuia, so a lookup by class name cannot tell these two
     * constants apart.
     */
    TuiaFox("com.liu.guang.companys.tuiasource.BuildConfig", 200, "2.0.0"),
    Vloveplay("com.liu.guang.companys.vloveplaysource.BuildConfig", 200, "2.0.0"),
    WangMai("com.liu.guang.companys.wangmaisource.BuildConfig", 200, "2.0.0"),
    YiXuan("com.liu.guang.companys.yixuansource.BuildConfig", 200, "2.0.0"),
    MUSTANG("com.liu.guang.companys.mustangsource.BuildConfig", 200, "2.0.0"),
    CSJMediation("com.liu.guang.companys.csjmediationsource.BuildConfig", 200, "2.0.0"),
    CSJGame("com.liu.guang.companys.csjgame.BuildConfig", 200, "2.0.0"),
    KLEIN("com.liu.guang.companys.kleinsource.BuildConfig", 200, "2.0.0"),
    TopOn("com.liu.guang.companys.toponsource.BuildConfig", 200, "2.0.0"),
    Inmobi("com.liu.guang.companys.inmobi.BuildConfig", 200, "2.0.0"),
    Bingomobi("com.liu.guang.companys.bingomobisource.BuildConfig", 200, "2.0.0"),
    IQiYi("com.liu.guang.companys.iqiyisource.BuildConfig", 200, "2.0.0"),
    Qiooh("com.liu.guang.companys.qihoo360.BuildConfig", 200, "2.0.0"),
    MobTech("com.liu.guang.companys.mobtech.BuildConfig", 200, "2.0.0"),
    OPPO("com.liu.guang.companys.opposource.BuildConfig", 200, "2.0.0"),
    VIVO("com.liu.guang.companys.vivosource.BuildConfig", 200, "2.0.0"),
    TANX("com.liu.guang.companys.tanxsource.BuildConfig", 200, "2.0.0"),
    ZJ("com.liu.guang.companys.zhongjiansource.BuildConfig", 200, "2.0.0"),
    METEOR("com.liu.guang.companys.meteorsource.BuildConfig", 200, "2.0.0"),
    ;
    /**
     * All three fields are final and set only by the constructor, so every constant's values are
     * fixed for the life of the process.
     */
    private final String mBuildConfigName;
    private final int mTargetCode;
    private final String mTargetName;

    AdVersion(String className, int targetCode, String targetName) {
        mBuildConfigName = className;
        mTargetCode = targetCode;
        mTargetName = targetName;
    }

    public int getTargetCode() {
        return mTargetCode;
    }

    public String getBuildConfigName() {
        return mBuildConfigName;
    }

    public String getTargetName() {
        return mTargetName;
    }
}
