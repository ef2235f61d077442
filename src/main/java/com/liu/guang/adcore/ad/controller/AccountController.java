package com.liu.guang.adcore.ad.controller;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.adcore.global.ISPConstants;
import com.liu.guang.base.common.BaseConstants;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.IServerFunName;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.sp.SharePrefenceUtils;
import com.liu.guang.major.activity.LogoutTipActivity;

import org.json.JSONObject;

/**
 * 账号注销状态：本地保存服务器下发的注销状态，查询注销状态，取消注销（找回账号）
 */
public class AccountController extends BaseNetController {
    private static final String TAG = "lgsdk_USER";

    private static volatile AccountController sInstance;

    private final SharePrefenceUtils accountPreferences;

    /**
     * 注销状态查询结果
     */
    public interface IAccountStatusCallback {
        void onResult(boolean isLogout);
    }

    private AccountController(Context context) {
        super(context.getApplicationContext());
        accountPreferences = new SharePrefenceUtils(mContext, ISPConstants.ACCOUNT.NAME_COMMON);
    }

    public static AccountController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountController.class) {
                if (sInstance == null) {
                    sInstance = new AccountController(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getFunName() {
        return IServerFunName.ACCOUNT_SERVICE;
    }

    /**
     * 本地保存的状态：账号是否已注销
     */
    public boolean checkAccountIsLogout() {
        return accountPreferences.getBoolean(ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_LOGOUT, false);
    }

    /**
     * 保存账号注销状态
     *
     * @param isLogout    是否注销账号
     * @param isCanCancel 是否可以取消注销
     * @param cancelTime  注销申请时间
     */
    public void saveAccountLogout(boolean isLogout, boolean isCanCancel, long cancelTime) {
        accountPreferences.putBoolean(ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_LOGOUT, isLogout);
        accountPreferences.putBoolean(ISPConstants.ACCOUNT.KEY.ACCOUNT_IS_CAN_CANCEL_LOGOUT, isCanCancel);
        accountPreferences.putLong(ISPConstants.ACCOUNT.KEY.ACCOUNT_CANCEL_TIME, cancelTime);
    }

    /**
     * 查询注销状态，已注销时打开注销提示页
     */
    public void accountCheckStatus(Activity activity) {
        accountCheckStatus(isLogout -> {
            if (isLogout) {
                LogoutTipActivity.start(activity);
            }
        });
    }

    /**
     * 向服务器查询注销状态并保存；请求失败时回调本地保存的状态
     */
    public void accountCheckStatus(IAccountStatusCallback callback) {
        requestBuilder()
                .Url(getNewUrl(BaseConstants.API.ACCOUNT_CHECKSTATUS))
                .Json(new JSONObject())
                .Method(Request.Method.POST)
                .Success(data -> {
                    boolean isLogout = data != null && data.optBoolean("isCancelAccount");
                    boolean isCanCancel = data != null && data.optBoolean("isCanCancel");
                    long cancelTime = data != null ? data.optLong("applyCancelTime") : 0L;
                    saveAccountLogout(isLogout, isCanCancel, cancelTime);
                    if (callback != null) {
                        callback.onResult(isLogout);
                    }
                })
                .Fail(error -> {
                    LogUtils.logw(TAG, "查询账号注销状态失败：" + error.getMessage());
                    if (callback != null) {
                        callback.onResult(checkAccountIsLogout());
                    }
                })
                .build().request();
    }

    /**
     * 取消注销，成功后本地保存为未注销
     */
    public void restoreAccount(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        requestBuilder()
                .Url(getNewUrl(BaseConstants.API.ACCOUNT_RESTORE_ACCOUNT))
                .Json(new JSONObject())
                .Method(Request.Method.POST)
                .Success(data -> {
                    saveAccountLogout(false, false, 0L);
                    if (listener != null) {
                        listener.onResponse(data);
                    }
                })
                .Fail(error -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                })
                .build().request();
    }
}
