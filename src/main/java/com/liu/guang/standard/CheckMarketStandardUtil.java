/*
 * Tracks whether three SDK check calls have been made and, in debug builds, reminds the developer
 * once with a dialog if any are missing. hasUsed(type) marks a check; each autoCheck call first
 * records a start time, then once 20 s have passed compares the flags and shows
 * CheckStandardDialog with getCheckResult's text. A flag in the STANDARD_PERMISSIONS preferences
 * limits the reminder to one run across launches, while the per-check flags live only in the
 * singleton's memory.
 */
package com.liu.guang.standard;

import android.app.Activity;
import android.os.SystemClock;

import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测集市提测标准
 */
public class CheckMarketStandardUtil {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile CheckMarketStandardUtil instance;

    /**
     * 记录日志开始时间
     */
    private long mStartTime = -1;
    /**
     * true 已自动检测过
     */
    private boolean mHasAutoCheck = false;

    private List<CheckBean> mCheckList = new ArrayList<>();

    private CheckMarketStandardUtil() {
            // List order sets report order; index is the displayed number 1–3, while type (0–2
            // from CheckType) is the lookup key.
            mCheckList.add(new CheckBean(1, CheckType.TYPE_APP_UNUSABLE, "检测应用停运或已注销",
                    "建议在主页调用SceneAdSdk.checkAppUnusable", false));
            mCheckList.add(new CheckBean(2, CheckType.TYPE_AGREEMENT_V_CHANGE, "检测隐私协议后台更新",
                    "建议在主页调用SceneAdSdk.checkPrivacyAgreementVChange", false));
            mCheckList.add(new CheckBean(3, CheckType.TYPE_APK_SIGNATURE, "检测应用签名是否篡改",
                    "建议在首页调用SceneAdSdk.checkApkSignature", false));
    }

    public static CheckMarketStandardUtil getInstance(){
        if(instance == null) {
            synchronized(CheckMarketStandardUtil.class) {
                if(instance == null) {
                    instance = new CheckMarketStandardUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Marks the first entry with a matching type and ignores unknown types; nothing ever sets a
     * flag back to false.
     */
    public static void hasUsed(int type) {
        CheckMarketStandardUtil chekStandard = CheckMarketStandardUtil.getInstance();
        for(CheckBean bean : chekStandard.mCheckList) {
            if(bean.type == type) {
                bean.hasUsed();
                break;
            }
        }
    }

    public static String getCheckResult() {
        CheckMarketStandardUtil chekStandard = CheckMarketStandardUtil.getInstance();
        StringBuffer content = new StringBuffer();
        int i = 0;
        for(CheckBean bean : chekStandard.mCheckList) {
            if(i != 0) {
                content.append("\n");
            }
            i++;
            content.append(bean.toString());
        }
        return content.toString();
    }

    public boolean isAllUsed() {
        // Reads the instance field directly, which is set whenever an instance exists, since only
        // getInstance constructs one.
        for(CheckBean bean : instance.mCheckList) {
            if(!bean.hasUsed) return false;
        }
        return true;
    }


    /**
     * 是否已被调用过
     */
    public static boolean isUsed(int type) {
        CheckMarketStandardUtil chekStandard = CheckMarketStandardUtil.getInstance();
        for(CheckBean bean : chekStandard.mCheckList) {
            if(bean.type == type) {
                return bean.hasUsed;
            }
        }
        // A type with no entry reports true.
        return true;
    }

    /**
     * 主动检测一次标准
     */
    public static void autoCheck(Activity activity) {
        if (!LGSdk.isDebug()) return;
        CheckMarketStandardUtil chekStandard = CheckMarketStandardUtil.getInstance();
        if(chekStandard.mHasAutoCheck) return;
        // The first call only records the time, so the check happens on a later call made more
        // than 20 s afterwards.
        if(chekStandard.mStartTime <= 0) {
            // 记录开始时间
            chekStandard.mStartTime = SystemClock.elapsedRealtime();
            return;
        }
        // 超过20秒后检测一次提测标准
        if(SystemClock.elapsedRealtime() - chekStandard.mStartTime > 20 * 1000) {
            SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(activity.getApplicationContext(), "STANDARD_PERMISSIONS");

            // Loading the persisted flag stops the reminder on later launches; once true, the
            // early return above skips every later call.
            chekStandard.mHasAutoCheck = sharePrefenceUtils.getBoolean("HAS_AUTO_CHECK_STANDARD");
            if(!chekStandard.mHasAutoCheck) {
                chekStandard.mHasAutoCheck = true;
                if (!chekStandard.isAllUsed()) {
                    CheckStandardDialog checkedStandardDialog = new CheckStandardDialog(activity);
                    checkedStandardDialog.show(getCheckResult());
                }
                // Stored even when all checks were used and no dialog appeared, so the check runs
                // only once until the preferences are cleared.
                sharePrefenceUtils.putBoolean("HAS_AUTO_CHECK_STANDARD", true);
            }
        }
    }


    private class CheckBean{
        private int index;
        private int type;
        private String title;
        private String method;
        private boolean hasUsed;
        public CheckBean(int index, int type, String title, String method, boolean hasUsed) {
            this.index = index;
            this.type = type;
            this.title = title;
            this.method = method;
            this.hasUsed = hasUsed;
        }
        public void hasUsed() {
            hasUsed = true;
        }
        @Override
        public String toString() {
            StringBuffer content = new StringBuffer();
            // Example: an unused third entry renders as "3.", its title, " - ", the not-called
            // label, then a newline and its suggested call.
            content.append(index).append(".").append(title).append(" - ").append(hasUsed? "已调用" : "未调用");
            if(!hasUsed) {
                content.append("\n ").append(method);
            }
            return content.toString();
        }
    }

    public interface CheckType {
        int TYPE_APP_UNUSABLE = 0;
        int TYPE_AGREEMENT_V_CHANGE = 1;
        int TYPE_APK_SIGNATURE = 2;
    }
}
