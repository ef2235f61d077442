/*
 * Keeps app-wide settings in one lazily created shared instance: product id, service host base
 * addresses, identifiers for outside services, device-id info and intercept statistics rules.
 * Startup code fills values through the setters, and other code reads them through the getters.
 * The five host setters (API, commerce, sensor, ad config, agreement) ignore null or empty input
 * and keep the old value. All other setters overwrite unconditionally, null included. Intercept
 * rules are not stored here directly but passed on to a helper that this instance owns.
 */
package cn.obsadex.internal;

import android.text.TextUtils;

import com.liu.guang.adcore.core.MdidInfo;

import com.tech.cache.interceptors.InterceptConfig;
import com.tech.cache.interceptors.InterceptStatisticsConfigHelper;

public class AppBase {

    /**
     * Volatile so a thread that sees a non-null reference in the unlocked check also sees the
     * fully built instance.
     */
    private static volatile AppBase sInstance = null;

    /**
     * Built once in the constructor with no setter, so every caller of getMdidInfo shares and
     * changes the same object.
     */
    private MdidInfo sMdidInfo;//设备id信息
    /**
     * Default product id, used until setPrdId replaces it.
     */
    private String prdId = "171655";//产品id,渠道标识
    private String wxAppId = "";//WX APPID
    private String wxAppSecret = "";//WX APPSecret
    private String buglyAppId = "";
    private String sa_servet = "https://sensors.example:4006/sa?project=demo";
    private String sa_servet_test= "http://sensorstest.example/sa?project=demo_test";
    /**
     * False until setDisableAndroidId is called; nothing in this class reads it.
     */
    private boolean disableAndroidId = false;
    private String releaseApiHost = "https://api.example/";
    private String releaseCommerceHost = "https://commerce.example/";
    private String releaseSensorHost = "https://stat.example/";//埋点域名
    private String releaseAdConfigHost = "https://adconfig.example/";//广告配置
    /**
     * Starts empty and only a non-empty value can replace it, so the getter returns empty until a
     * real host is set.
     */
    private String agreeHost = "";//协议域名
    private String umengAppKey = "";//友盟appkey
    private String umengAppSecret = "";//友盟Secret
    private String gromoreAppId = "";
    /**
     * Created with the instance; addInterceptConfig and addInterceptAdId both add into this one
     * helper.
     */
    private InterceptStatisticsConfigHelper interceptStatisticsConfigs = new InterceptStatisticsConfigHelper();

    public static AppBase getInstance() {
        // The first check skips the lock once the instance exists.
        if (sInstance == null) {
            synchronized (AppBase.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (sInstance == null) {
                    sInstance = new AppBase();
                }
            }
        }
        return sInstance;
    }

    private AppBase() {
        sMdidInfo = new MdidInfo();
    }

    public MdidInfo getMdidInfo() {
        return sMdidInfo;
    }

    public String getPrdId() {
        return prdId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    public boolean isDisableAndroidId() {
        return disableAndroidId;
    }

    public void setDisableAndroidId(boolean disableAndroidId) {
        this.disableAndroidId = disableAndroidId;
    }

    public String getSa_servet() {
        return sa_servet;
    }

    public void setSa_servet(String sa_servet) {
        this.sa_servet = sa_servet;
    }

    public String getSa_servet_test() {
        return sa_servet_test;
    }

    public void setSa_servet_test(String servet_test) {
        this.sa_servet_test = servet_test;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public String getBuglyAppId() {
        return buglyAppId;
    }

    public void setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
    }

    public String getReleaseApiHost() {
        return releaseApiHost;
    }

    public void setReleaseApiHost(String releaseApiHost) {
        // TextUtils.isEmpty is true for both null and "", so a blank value from config cannot wipe
        // out the default host.
        if(!TextUtils.isEmpty(releaseApiHost)) {
            this.releaseApiHost = releaseApiHost;
        }
    }

    public String getReleaseCommerceHost() {
        return releaseCommerceHost;
    }

    public void setReleaseCommerceHost(String releaseCommerceHost) {
        if(!TextUtils.isEmpty(releaseCommerceHost)) {
            this.releaseCommerceHost = releaseCommerceHost;
        }
    }

    public String getReleaseSensorHost() {
        return releaseSensorHost;
    }

    public void setReleaseSensorHost(String releaseSensorHost) {
        if (!TextUtils.isEmpty(releaseSensorHost)) {
            this.releaseSensorHost = releaseSensorHost;
        }
    }

    public String getReleaseAdConfigHost() {
        return releaseAdConfigHost;
    }

    public void setReleaseAdConfigHost(String releaseAdConfigHost) {
        if (!TextUtils.isEmpty(releaseAdConfigHost)) {
            this.releaseAdConfigHost = releaseAdConfigHost;
        }
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public void setUmengAppKey(String umengAppKey) {
        this.umengAppKey = umengAppKey;
    }

    public String getUmengAppSecret() {
        return umengAppSecret;
    }

    public void setUmengAppSecret(String umengAppSecret) {
        this.umengAppSecret = umengAppSecret;
    }

    public String getGromoreAppId() {
        return gromoreAppId;
    }

    public void setGromoreAppId(String gromoreAppId) {
        this.gromoreAppId = gromoreAppId;
    }

    public String getAgreeHost() {
        return agreeHost;
    }

    public void setAgreeHost(String agreeHost) {
        if(!TextUtils.isEmpty(agreeHost)) {
            this.agreeHost = agreeHost;
        }
    }

    public void addInterceptConfig(InterceptConfig interceptConfig){
        this.interceptStatisticsConfigs.addInterceptConfig(interceptConfig);
    }

    public void addInterceptAdId(String adId) {
        this.interceptStatisticsConfigs.addInterceptAdId(adId);
    }

    /**
     * Returns the live helper, not a snapshot, so callers see later additions.
     */
    public InterceptStatisticsConfigHelper getInterceptStatisticsConfigs() {
        return this.interceptStatisticsConfigs;
    }
}
