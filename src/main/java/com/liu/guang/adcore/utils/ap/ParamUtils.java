/*
 * Reads and writes ad-guide settings and timestamps under fixed keys in the "scenesdkother"
 * preference store, opening a new SharePrefenceUtils on every call. Some getters add defaults or
 * derived values, such as a protection time or the hours since the first recorded launch. The
 * daily auto-show flag depends on call order: resetAutoShowDialog clears it once the stored show
 * time falls on an earlier calendar day, and saveAutoShowDialog refreshes that time on every call.
 * The daily limit is kept as a remaining count, which countLimitNumByDay decrements and
 * isLimitTotalNumByDay tests.
 */
package com.liu.guang.adcore.utils.ap;

import android.content.Context;

import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

import java.text.SimpleDateFormat;

public class ParamUtils {


    /**
     * 保存受保护时间，单位秒
     *
     * @param context       上下文
     * @param protectedTime 保护时间，单位秒
     */
    public static void saveProtectTime(Context context, int protectedTime) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        sp.putInt("key_ad_guide_protect_time", protectedTime);
    }

    public static int getProtectTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        int time = sp.getInt("key_ad_guide_protect_time");
        // A stored value of zero or less gives 86400 seconds, and a positive saved value is
        // returned unchanged.
        if (time <= 0) return 86400; //默认受保护时间86400
        return time;
    }


    /**
     * A process-wide flag set to true only by the saveFirstOpenAppTime call that writes the
     * timestamp; nothing here sets it back to false.
     */
    public static boolean isFirstOpen=false; //是否是是首次启动
    //首次打开App的时间
    public static void saveFirstOpenAppTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        long firstOpenTime = sp.getLong("key_ad_guide_first_open_app_time");
        // A timestamp is written only when the stored value is zero or less, so the first recorded
        // launch time survives later launches.
        if (firstOpenTime <= 0) {
            isFirstOpen= true;
            LogUtils.logiArea("lgsdk_USER", "应用首次启动");
            sp.putLong("key_ad_guide_first_open_app_time", System.currentTimeMillis());
        }else{
            LogUtils.logiArea("lgsdk_USER", "应用[非]首次启动");
        }
    }
    public static long getFirstOpenAppTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        // Clamped so that a negative stored value reads the same as no record.
        return Math.max(sp.getLong("key_ad_guide_first_open_app_time"), 0);
    }

    //距首次打开app的小时数
    public static int getInstallHourFromFirstOpen(Context context) {
        long firstOpenTime = getFirstOpenAppTime(context);
        if (firstOpenTime <= 0) return 0;
        // Integer division truncates, so 9,000,000 ms (2.5 hours) since the first launch gives 2.
        return (int) ((System.currentTimeMillis() - firstOpenTime) / 1000 / 3600);
    }

    /**
     * 每天限制弹窗次数
     *
     * @param context 上下文
     * @param limit   次数
     */
    public static void saveLimitNumByDay(Context context, int limit) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        sp.putInt("key_ad_guide_limit_num_by_day", limit);
    }
    public static int getLimitNumByDay(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        // This is the number of shows left, not a configured maximum, because countLimitNumByDay
        // writes the decremented value back under the same key.
        int limit = sp.getInt("key_ad_guide_limit_num_by_day");
        return limit;
    }


    /**
     * 记录获取到数据的时间
     *
     * @param context 上下文
     */
    public static void saveCurrentTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        sp.putLong("key_ad_guide_current_time", System.currentTimeMillis());
    }
    public static long getCurrentTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        long time = sp.getLong("key_ad_guide_current_time");
        return time;
    }


    /**
     * 保存点击广告的时间
     *
     * @param context 上下文
     */
    public static void saveClickAdTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        sp.putLong("key_ad_guide_click_ad_time", System.currentTimeMillis());
    }
    public static long getClickAdTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        long time = sp.getLong("key_ad_guide_click_ad_time");
        return time;
    }


    /**
     * 保存用户自动弹窗时间
     *
     * @param context 上下文
     */
    public static void saveAutoShowDialogTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        sp.putLong("key_ad_guide_auto_show_dialog_time", System.currentTimeMillis());
    }

    public static long getAutoShowDialogTime(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        long time = sp.getLong("key_ad_guide_auto_show_dialog_time");
        return time;
    }

    /**
     * 保存用户自动弹窗状态
     *
     * @param context 上下文
     * @param is      是否弹窗过
     */
    public static void saveAutoShowDialog(Context context, boolean is) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        sp.putBoolean("key_ad_guide_is_auto_show_dialog", is);
        // Every state change also stamps the current time, which resetAutoShowDialog later
        // compares by calendar day.
        saveAutoShowDialogTime(context);
    }

    /**
     * 是否弹窗过
     *
     * @param context 上下文
     * @return 是否弹窗过
     */
    public static boolean isAutoShowedDialog(Context context) {
        SharePrefenceUtils sp = new SharePrefenceUtils(context, "scenesdkother");
        boolean is = sp.getBoolean("key_ad_guide_is_auto_show_dialog",false);
        return is;
    }

    /**
     * 重置今日已经弹过的状态
     *
     * @param context 上下文
     */
    public static void resetAutoShowDialog(Context context) {
        long oldTime = getAutoShowDialogTime(context);
        // With no recorded time the flag is cleared, and saveAutoShowDialog also stores the
        // current time, so the next call compares against today.
        if (oldTime <= 0) {
            saveAutoShowDialog(context, false);
            return;
        }
        // Any formatting failure is swallowed and leaves the flag as it was.
        try {
            // Formatting both instants as yyyyMMdd in the default time zone compares calendar
            // days. 23:59 and 00:01 on consecutive days differ and reset the flag, while two times
            // on the same day leave it untouched.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String oldData = sdf.format(oldTime);
            String newData = sdf.format(System.currentTimeMillis());
            if (!oldData.equals(newData)) {
                saveAutoShowDialog(context, false);
            }
        }catch (Exception e){
        }
    }

    /**
     * 今日剩余次数减一
     * @param context
     */
    public static void countLimitNumByDay(Context context){
        int curNum = getLimitNumByDay(context);
        // The value is not floored, so starting from 1, two calls store -1; isLimitTotalNumByDay
        // treats any value at or below zero as used up.
        curNum--;
        saveLimitNumByDay(context,curNum);
    }

    /**
     * true-超过limitnum，false-未超过limitnum
     * @param context
     * @return
     */
    public static boolean isLimitTotalNumByDay(Context context) {
        int hitNum = getLimitNumByDay(context);//今日剩余次数
        if (hitNum <= 0) {
            return true;
        }
        return false;
    }
}
