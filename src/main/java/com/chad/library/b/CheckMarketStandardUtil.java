package com.chad.library.b;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CheckMarketStandardUtil {

    private static volatile CheckMarketStandardUtil instance;
    private List<CheckBean> mCheckList;
    private long mStartTime = -1;
    private boolean mHasAutoCheck = false;

    private CheckMarketStandardUtil() {
        mCheckList = new ArrayList<>();
        mCheckList.add(new CheckBean(1, 0, "检测应用停运或已注销",
                "建议在主页调用SceneAdSdk.checkAppUnusable", false));
        mCheckList.add(new CheckBean(2, 1, "检测隐私协议后台更新",
                "建议在主页调用SceneAdSdk.checkPrivacyAgreementVChange", false));
        mCheckList.add(new CheckBean(3, 2, "检测应用签名是否篡改",
                "建议在首页调用SceneAdSdk.checkApkSignature", false));
    }

    public static CheckMarketStandardUtil getInstance() {
        if (instance == null) {
            synchronized (CheckMarketStandardUtil.class) {
                if (instance == null) {
                    instance = new CheckMarketStandardUtil();
                }
            }
        }
        return instance;
    }

    public static void hasUsed(int checkType) {
        CheckMarketStandardUtil util = CheckMarketStandardUtil.getInstance();
        for (CheckBean bean : util.mCheckList) {
            if (bean.type == checkType) {
                bean.hasUsed();
                return;
            }
        }
    }

    public static String getCheckResult() {
        CheckMarketStandardUtil util = CheckMarketStandardUtil.getInstance();
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (CheckBean checkBean : util.mCheckList) {
            if (i != 0) {
                stringBuffer.append("\n");
            }
            i++;
            stringBuffer.append(checkBean.toString());
        }
        return stringBuffer.toString();
    }

    public boolean isAllUsed() {
        for (CheckBean bean : mCheckList) {
            if (!bean.hasUsed) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUsed(int checkType) {
        CheckMarketStandardUtil util = CheckMarketStandardUtil.getInstance();
        for (CheckBean bean : util.mCheckList) {
            if (bean.type == checkType) {
                return bean.hasUsed;
            }
        }
        return true;
    }

    public static void autoCheck(Activity mActivity) {
    }

    private class CheckBean {
        private int index;
        private int type;
        private boolean hasUsed;
        private String title;
        private String method;

        public CheckBean(int index, int type, String title, String method, boolean hasUsed) {
            this.index = index;
            this.type = type;
            this.title = title;
            this.method = method;
            this.hasUsed = hasUsed;
        }

        public void hasUsed() {
            this.hasUsed = true;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(index).append(".").append(title).append(" - ").append(hasUsed ? "已调用" : "未调用");
            if (!hasUsed) {
                sb.append("\n ").append(method);
            }
            return sb.toString();
        }
    }

    public interface CheckType {
        int TYPE_APP_UNUSABLE = 0;
        int TYPE_AGREEMENT_V_CHANGE = 1;
        int TYPE_APK_SIGNATURE = 2;
    }
}
