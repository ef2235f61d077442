/*
 * Converts server JSON into the attribution beans and user info, using org.json opt reads so that
 * missing keys fall back to defaults instead of throwing. getDeviceActivateBean reuses the private
 * getPrejudgeNatureBean to fill the inherited PrejudgeNatureBean fields before its own fields, so
 * both parsers agree on the shared part. Every string array goes through getListFromJsonArray,
 * which drops empty entries and returns a list, never null. The class holds no state, and every
 * method is static.
 */
package com.chad.library.a.k;

import android.text.TextUtils;

import com.chad.library.u.AnyExKt;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.belrovex.ss.tools.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBeanUtils {

    /**
     * Returns null for a null or empty string. If the text is not valid JSON, the exception is
     * caught and a bean with all three lists null is returned. When an array key is missing, that
     * list is empty rather than null.
     */
    public static BlackPkgBean getBlackPkgBean(String appList) {
        if (TextUtils.isEmpty(appList)) {
            return null;
        }
        BlackPkgBean blackPkgBean = new BlackPkgBean();
        try {

            JSONObject jsonObject = new JSONObject(appList);

            JSONArray jsonArray = jsonObject.optJSONArray("pkgNames");
            blackPkgBean.pkgNames = getListFromJsonArray(jsonArray);

            jsonArray = jsonObject.optJSONArray("pkgNamesTest");
            blackPkgBean.pkgNamesTest = getListFromJsonArray(jsonArray);

            // The server key marketPkgNames fills pkgNamesStore, so the JSON name and the field
            // name differ.
            jsonArray = jsonObject.optJSONArray("marketPkgNames");
            blackPkgBean.pkgNamesStore = getListFromJsonArray(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return blackPkgBean;
    }



    /**
     * Always returns a new bean. With a null object, the field initializers stay, for example
     * isNatureChannel true and attributionCount 1.
     */
    public static PrejudgeNatureBean getPrejudgeNatureBean(JSONObject jsonObject) {
        PrejudgeNatureBean prejudgeNatureBean = new PrejudgeNatureBean();
        getPrejudgeNatureBean(prejudgeNatureBean, jsonObject);
        return prejudgeNatureBean;
    }

    /**
     * Fills only the PrejudgeNatureBean part of the given bean, which lets DeviceActivateBean
     * share it. The opt defaults match the field initializers, so a missing key and a null object
     * give the same values. isLogicNature is not read here, so isNature() on a parsed bean falls
     * back to isNatureChannel.
     */
    private static void getPrejudgeNatureBean(PrejudgeNatureBean prejudgeNatureBean, JSONObject jsonObject) {

        if (jsonObject == null){
            return;
        }

        prejudgeNatureBean.activityChannel = jsonObject.optString("activityChannel");
        prejudgeNatureBean.isNatureChannel = jsonObject.optBoolean("isNatureChannel", true);
        prejudgeNatureBean.attributionType = jsonObject.optInt("attributionType", 0);
        prejudgeNatureBean.attributionCount = jsonObject.optInt("attributionCount", 1);

        JSONObject mSecondaryAttribution = jsonObject.optJSONObject("secondaryAttribution");
        // Stays null when secondaryAttribution is absent or is not a JSON object.
        prejudgeNatureBean.secondaryAttribution = getSecondaryAttributionBean(mSecondaryAttribution);


        prejudgeNatureBean.isAttributionSuccess = jsonObject.optBoolean("isAttributionSuccess", false);

        prejudgeNatureBean.currentCity = jsonObject.optString("currentCity");

        prejudgeNatureBean.currentCityIsBlack = jsonObject.optBoolean("currentCityIsBlack", false);

        JSONArray pkgJsonArray = jsonObject.optJSONArray("packageNameList");
        prejudgeNatureBean.packageNameList = getListFromJsonArray(pkgJsonArray);

        // The JSON key is spelled tongdunTimeout, unlike the field tongDunTimeout; a missing key
        // gives 0.
        prejudgeNatureBean.tongDunTimeout = jsonObject.optLong("tongdunTimeout", 0);

    }


    private static SecondaryAttributionBean getSecondaryAttributionBean(JSONObject secondaryAttribution) {
        if (secondaryAttribution == null){
            return null;
        }
        SecondaryAttributionBean secondaryAttributionBean = new SecondaryAttributionBean();
        secondaryAttributionBean.reCallState = secondaryAttribution.optBoolean("reCallState", false);
        secondaryAttributionBean.reCallTime = secondaryAttribution.optLong("reCallTime", 0);
        return secondaryAttributionBean;
    }

    /**
     * Never returns null. A null object yields a bean holding only its field initializer values.
     */
    public static DeviceActivateBean getDeviceActivateBean(JSONObject jsonObject) {

        DeviceActivateBean deviceActivateBean = new DeviceActivateBean();
        if (jsonObject != null) {

            getPrejudgeNatureBean(deviceActivateBean,jsonObject);


            // The success flag is read from the key mStatus, not status, and an absent key means
            // false.
            deviceActivateBean.status = jsonObject.optBoolean("mStatus", false);
            deviceActivateBean.city = jsonObject.optString("city");
            deviceActivateBean.province = jsonObject.optString("province");
            deviceActivateBean.winningIdea = jsonObject.optString("winningIdea");
            deviceActivateBean.marketingPlatform = jsonObject.optString("marketingPlatform");
            deviceActivateBean.isCancelAccount = jsonObject.optBoolean("isCancelAccount", false);
            deviceActivateBean.isCanCancel = jsonObject.optBoolean("isCanCancel",false);
            // If the key is present but holds no number, optLong falls back to 0L, so the field
            // becomes 0 rather than null.
            if (jsonObject.has("applyCancelTime")){ //字段不存在时保持为 null
                deviceActivateBean.applyCancelTime = jsonObject.optLong("applyCancelTime",0L);
            }
            deviceActivateBean.isShowNotice = jsonObject.optBoolean("isShowNotice",false);
            deviceActivateBean.noticeContent = jsonObject.optString("noticeContent");
            deviceActivateBean.noticeTitle = jsonObject.optString("noticeTitle");
            deviceActivateBean.customizeCodeList = getListFromJsonArray(jsonObject.optJSONArray("customizeCodeList"));
            deviceActivateBean.materialId = jsonObject.optString("materialId");
            deviceActivateBean.materialAccountId = jsonObject.optString("materialAccountId");
        }

        return deviceActivateBean;
    }


    /**
     * Copies the user fields into a new UserInfo. A null object returns that UserInfo with its own
     * defaults untouched.
     */
    public static UserInfo getUserInfo(JSONObject jsonObject) {

        UserInfo userInfo = new UserInfo();
        if (jsonObject != null) {
            userInfo.userId = jsonObject.optString("userId");
            userInfo.bindWeixinFlag = jsonObject.optBoolean("bindWeixinFlag");
            userInfo.weixinName = jsonObject.optString("weixinName");
            userInfo.headImgUrl = jsonObject.optString("headImgUrl");
            userInfo.winningIdea = jsonObject.optString("winningIdea");
            userInfo.userName = jsonObject.optString("userName");
            userInfo.accessToken = jsonObject.optString("accessToken");
            userInfo.deviceId = jsonObject.optString("deviceId");
            userInfo.prdId = jsonObject.optString("prdId");
            userInfo.phoneNumber = jsonObject.optString("phoneNumber");
            userInfo.weixinOpenId = jsonObject.optString("weixinOpenId");
            userInfo.weixinUnionId = jsonObject.optString("weixinUnionId");
            userInfo.aliUserId = jsonObject.optString("aliUserId");
            userInfo.currentIp = jsonObject.optString("currentIp");

            // iso格式的时间转换成时间戳
            long ctimeValue = AnyExKt.convertIsoTimeToTimestamp(jsonObject.optString("ctime"));
            userInfo.ctime = ctimeValue;

            // Converts ctime a second time only to log the raw and formatted values; the stored
            // field is not affected.
            LogUtils.d("时间戳", "时间戳 ctime:  " + jsonObject.optString("ctime") + "转换后：" + TimeUtils.millis2String(AnyExKt.convertIsoTimeToTimestamp(jsonObject.optString("ctime"))));

            userInfo.currentCity = jsonObject.optString("currentCity");

            // A missing currentTimeStamp gives 0, and a missing mustangUserNum also gives 0.
            userInfo.currentTimeStamp = jsonObject.optLong("currentTimeStamp");

            userInfo.bindAliFlag = jsonObject.optBoolean("bindAliFlag", false);
            userInfo.mustangUserNum = jsonObject.optInt("mustangUserNum");



        }


        return userInfo;
    }


    /**
     * 通过json array 获取list,
     */
    private static List<String> getListFromJsonArray(JSONArray jsonArray) {
        // A fresh list is returned even for a null or empty array, so callers can iterate without
        // a null check.
        List<String> temp = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                String item = jsonArray.optString(i);

                // Empty strings are skipped, for example ["a", "", "b"] becomes [a, b].
                if (!TextUtils.isEmpty(item)) {
                    temp.add(item);
                }

            }
        }
        return temp;
    }


}
