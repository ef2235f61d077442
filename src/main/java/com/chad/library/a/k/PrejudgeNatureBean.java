/*
 * Attribution prejudgment result parsed by JsonBeanUtils. isNature() decides natural traffic by
 * preferring the optional isLogicNature over isNatureChannel, and CODE lists result codes for the
 * code field.
 */
package com.chad.library.a.k;

import java.util.List;

public class PrejudgeNatureBean {

    public Boolean isLogicNature;//是否是逻辑自然量，不为空时优先于isNatureChannel

    public boolean isNatureChannel = true;//是否是自然量渠道
    public String activityChannel;
    public int attributionType = 0; // 0 默认不处理      1 先微款再OAID     2 OAID再微款
    public int attributionCount = 1;  //归因次数，默认一次
    public SecondaryAttributionBean secondaryAttribution;
    public boolean isAttributionSuccess;
    public String currentCity;
    public boolean currentCityIsBlack;
    public List<String> packageNameList;
    public long tongDunTimeout;

    /**
     * Left at 0 by JsonBeanUtils parsing.
     */
    public int code;

    //-1 网络异常，-2账户信息异常
    public interface CODE {
        public static final int CODE_NO_NETWORK = -1;
        public static final int CODE_ACCOUNT_FAIL = -2;
        public static final int CODE_OK = 200;
        public static final int CODE_FAIL = 500;
    }

    /**
     * Example: isLogicNature false with isNatureChannel true returns false, while isLogicNature
     * null returns true.
     */
    public boolean isNature() {
        if (isLogicNature != null) {
            return isLogicNature;
        } else {
            return isNatureChannel;
        }

    }



}
