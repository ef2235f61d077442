/*
 * Keeps the SDK's logged-in user record. loginByAdHead merges concurrent calls into one network
 * login and notifies queued Volley listeners and registered DeviceLoginListeners. Outside debug it
 * can serve a UserInfo cached in MMKV, either when the cache is under 30 minutes old or after a
 * network failure. Field updates and WeChat binding go through UserBindNetController once a user
 * is held, and successful bind responses replace and re-cache that user. Creation and attribution
 * times persist under the "USER_INFO" MMKV id. When login came from the fresh cache,
 * checkDelayLogin must be called later to refresh from the server.
 */
package com.liu.guang.user.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.liu.guang.adcore.ad.material.MaterialRiskController;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.beans.UserInfo;
import com.liu.guang.base.beans.wx.WxLoginResult;
import com.liu.guang.base.common.account.DeviceLoginListener;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.TimeCompat;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.deviceActivate.DeviceActivateManagement;
import com.liu.guang.risk.ShuMengManager;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UserBindManager {

    private final UserBindNetController mNetController;
    /**
     * Callbacks waiting on the login in flight; non-empty queues mean a login is running.
     * Copy-on-write lists let callers join while the lists are being iterated.
     */
    private final List<Response.Listener<UserInfo>> mListeners;
    private final List<Response.ErrorListener> mErrorListeners;
    private UserInfo mUserInfo;
    private boolean mIsWxBind;
    private boolean mIsAliBind;
    /**
     * Set only when a network login fails and no cache exists, so registerDeviceLoginListener can
     * report the failure at once.
     */
    private boolean mIsLoginFail = false;
    /**
     * True after login was served from the fresh cache; checkDelayLogin consumes it.
     */
    private boolean mDelayRequestLogin = false;

    private static final String MMAP_ID = "USER_INFO";
    private static final String USER_INFO_BEAN_LAST_TIME = "USER_INFO_BEAN_LAST_TIME";
    private static final String USER_INFO_BEAN = "USER_INFO_BEAN";
    private static final String USER_INFO_CTIME = "USER_INFO_CTIME";
    /**
     * Server creation time, loaded from MMKV and refreshed from each server response with a
     * non-zero ctime.
     */
    private long userInfoCTime;
    private static final String USER_SECOND_ATTRIBUTION_TIME = "USER_SECOND_ATTRIBUTION_TIME";
    private long userSecondAttributionTime;

    /**
     * These listeners are not removed after being notified by doAfterLogin or the failure path.
     */
    private List<DeviceLoginListener> mDeviceLoginListener; //登录回调监听

    public UserBindManager(Context context) {
        mNetController = new UserBindNetController(context);
        mListeners = new CopyOnWriteArrayList<>();
        mErrorListeners = new CopyOnWriteArrayList<>();
        final MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
        userInfoCTime = mmkv.decodeLong(USER_INFO_CTIME);
        userSecondAttributionTime = mmkv.decodeLong(USER_SECOND_ATTRIBUTION_TIME);
        mDeviceLoginListener = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns the held user at once. If a login is already queued, new callbacks join that queue
     * and no second request is sent. If the first caller passes two null callbacks, the queues
     * stay empty, so the next call starts another login.
     */
    public void loginByAdHead(Response.Listener<UserInfo> listener, Response.ErrorListener errorListener) {
        if (mUserInfo != null) {
            if (listener != null) {
                listener.onResponse(mUserInfo);
            }
            return;
        }
        if (mListeners.isEmpty() && mErrorListeners.isEmpty()) {
            if (listener != null) {
                mListeners.add(listener);
            }
            if (errorListener != null) {
                mErrorListeners.add(errorListener);
            }
        } else {
            if (listener != null) {
                mListeners.add(listener);
            }
            if (errorListener != null) {
                mErrorListeners.add(errorListener);
            }
            LogUtils.logi(null, "登录中,等待回调");
            return;
        }
        // Cache example: saved at T and called at T+20 min gives 1,200,000 < 1,800,000, so the
        // cache is used and a refresh is deferred. At T+40 min the network is used.
        if (!LGSdk.isDebug()) { //debug 模式不使用缓存数据
            UserInfo userInfoFromCache = getUserInfoFromCache();
            final MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
            final long lastSaveTime = mmkv.decodeLong(USER_INFO_BEAN_LAST_TIME);
            if (userInfoFromCache != null && System.currentTimeMillis() - lastSaveTime < 1800000) { //30分钟使用缓存
                LogUtils.logi(null, "登录防抖，使用缓存");
                mDelayRequestLogin = true;
                doAfterLogin(userInfoFromCache, true);
                return;
            }
        }
        // Cleared so a retry after an earlier failure no longer reports failure to newly
        // registered listeners.
        mIsLoginFail = false;
        mNetController.login(response -> {
            UserInfo userInfo = JSON.parseObject(response.toString(), UserInfo.class);
            doAfterLogin(userInfo, false);
        }, error -> {
            // 登录失败,使用缓存
            UserInfo userInfoFromCache = getUserInfoFromCache();
            if (userInfoFromCache != null) {
                doAfterLogin(userInfoFromCache, true);
            } else {
                // The failure flag is set before listeners run, so any listener registered from
                // inside a callback gets onFail at once.
                mIsLoginFail = true;
                DeviceActivateManagement.getInstance().hasLogin(false);
                for (Response.ErrorListener errorListener1 : mErrorListeners) {
                    if (errorListener1 != null) {
                        errorListener1.onErrorResponse(error);
                    }
                }
                if (mDeviceLoginListener != null) {
                    for (DeviceLoginListener li : mDeviceLoginListener) {
                        li.onFail(error.getMessage());
                    }
                }
            }
            // Clearing both queues ends the in-progress state, so a later call can retry.
            mListeners.clear();
            mErrorListeners.clear();
        });
    }

    /**
     * Cached data skips the server-time update, MaterialRiskController.init, the ctime update and
     * re-saving, so a cache hit never extends the cache's save time. A null userInfo skips the
     * Volley listeners, which are still cleared, while DeviceLoginListeners receive onSuccess with
     * null.
     */
    private void doAfterLogin(UserInfo userInfo, boolean isCache) {
        mUserInfo = userInfo;
        if (mUserInfo != null) {
            DeviceActivateManagement.getInstance().hasLogin(true);
            mIsWxBind = mUserInfo.isBindWeixinFlag();
            mIsAliBind = mUserInfo.isBindAliFlag();
            if (!isCache) {
                TimeCompat.updateCurrentTime(mUserInfo.getCurrentTimeStamp());
                MaterialRiskController.init();
                setUserInfoCTime(mUserInfo.getCtime());
                saveUserInfo(mUserInfo);
            }
            ShuMengManager.getInstance().hasLogin();
            for (Response.Listener<UserInfo> listener1 : mListeners) {
                if (listener1 != null) {
                    listener1.onResponse(mUserInfo);
                }
            }
        }
        mListeners.clear();
        mErrorListeners.clear();
        if (mDeviceLoginListener != null) {
            for (DeviceLoginListener li : mDeviceLoginListener) {
                li.onSuccess(mUserInfo);
            }
        }
    }

    /**
     * Needs a held user; otherwise errorListener is called synchronously, with no null check on
     * it.
     */
    public void updateUserCdid(String cdid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        if (mUserInfo == null) {
            errorListener.onErrorResponse(new VolleyError("未登陆、或登陆失败时，不更新字段"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("digital_union_id", cdid);
        mNetController.updateUserFields(params, listener, errorListener);
    }

    /**
     * Fetches a fresh record without replacing mUserInfo or the cache; errors are logged only when
     * an error callback is given.
     */
    public void queryUserInfo(final Response.Listener<UserInfo> listener, final Response.ErrorListener error) {
        mNetController.queryUserInfo(
                response -> {
                    if (listener != null) {
                        UserInfo userInfo = JSON.parseObject(response.toString(), UserInfo.class);
                        listener.onResponse(userInfo);
                    }
                },
                errorListen -> {
                    if (error != null) {
                        LogUtils.logw("lgsdk_USER", "queryWxUserInfo error : " + errorListen.getMessage());
                        error.onErrorResponse(errorListen);
                    }
                });
    }

    /**
     * A missing WeChat user block sends empty nickname and avatar. On success the response
     * replaces the held user and the cache, and mIsWxBind only ever changes to true here.
     */
    public void bindWeChatInfoToAccount(WxLoginResult wx, Response.Listener<UserInfo> listener, Response.ErrorListener error) {
        if (wx == null) {
            if (error != null) {
                error.onErrorResponse(new VolleyError("接口请求参数为空"));
            }
            return;
        }
        WxLoginResult.UserInfo userInfo = wx.getUserInfo();
        String nickName = userInfo != null ? userInfo.getNickName() : "";
        String headImgUrl = userInfo != null ? userInfo.getIconUrl() : "";
        mNetController.bindWx(headImgUrl, nickName, wx.getOpenId(), wx.getUnionId(),
                response -> {
                    LogUtils.logi("lgsdk_USER", "bindWeChatInfoToAccount response : " + response);
                    mUserInfo = JSON.parseObject(response.toString(), UserInfo.class); //成功刷新本地 userInfo
                    saveUserInfo(mUserInfo); //同步缓存
                    setUserInfoCTime(mUserInfo.getCtime());
                    if (mUserInfo != null && mUserInfo.isBindWeixinFlag()) {
                        mIsWxBind = true;
                    }
                    if (listener != null) {
                        listener.onResponse(mUserInfo);
                    }
                },
                errorListen -> {
                    LogUtils.loge("lgsdk_USER", "bindWeChatInfoToAccount fail : " + errorListen.getMessage());
                    if (error != null) {
                        error.onErrorResponse(errorListen);
                    }
                });

    }

    /**
     * Same guard and request shape as updateUserCdid, sending the id under the "antiy_id" field.
     */
    public void bindUuidFormAid(String antiyId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        if (mUserInfo == null) {
            errorListener.onErrorResponse(new VolleyError("未登陆、或登陆失败时，不更新字段"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("antiy_id", antiyId);
        mNetController.updateUserFields(params, listener, errorListener);
    }

    /**
     * Skips the request when already bound. It reports to no caller; results only update state and
     * logs.
     */
    public void bindWeChat(final String headImgUrl, final String nickName, final String openId, final String unionId) {
        if (mIsWxBind) {
            LogUtils.logi("lgsdk_USER", "bindWeChat : 已绑定过");
            return;
        }
        mNetController.bindWx(headImgUrl, nickName, openId, unionId,
                response -> {
                    LogUtils.logi("lgsdk_USER", "bindWeChat response : " + response);
                    mUserInfo = JSON.parseObject(response.toString(), UserInfo.class); //成功刷新本地 userInfo
                    saveUserInfo(mUserInfo); //同步缓存
                    setUserInfoCTime(mUserInfo.getCtime());
                    if (mUserInfo != null && mUserInfo.isBindWeixinFlag()) {
                        mIsWxBind = true;
                    }
                },
                error -> LogUtils.loge("lgsdk_USER", "bindWeChat fail : " + error.getMessage()));
    }

    /**
     * Updates only the in-memory user; nothing is sent to the server or written to the cache.
     */
    public void saveAliInfoToAccount(String aliUserId) {
        if (!TextUtils.isEmpty(aliUserId) && mUserInfo != null) {
            mUserInfo.setAliUserId(aliUserId);
            mUserInfo.setBindAliFlag(true);
            mIsAliBind = true;
        }
    }

    public boolean isWxBind() {
        return mIsWxBind;
    }

    public boolean isAliBind() {
        return mIsAliBind;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public long getUserInfoCTime() {
        return userInfoCTime;
    }

    private void setUserInfoCTime(long userInfoCTime) {
        // Zero is ignored so a stored time is never overwritten by a missing server value.
        if (userInfoCTime == 0) return;
        this.userInfoCTime = userInfoCTime;
        final MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
        mmkv.encode(USER_INFO_CTIME, this.userInfoCTime);
    }

    public void setUserSecondAttributionTime(long secondAttributionTime) {
        if (secondAttributionTime == 0) return;
        this.userSecondAttributionTime = secondAttributionTime;
        final MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
        mmkv.encode(USER_SECOND_ATTRIBUTION_TIME, this.userSecondAttributionTime);
    }

    public long getUserAttributionTime() {
        // Example: second attribution time 0 with ctime 1,000 returns 1,000; a second attribution
        // time of 2,000 returns 2,000.
        return userSecondAttributionTime > 0 ? userSecondAttributionTime : userInfoCTime;
    }

    /**
     * 注册登录回调监听
     */
    public void registerDeviceLoginListener(DeviceLoginListener li) {
        // A listener registered after the outcome is known is answered immediately and not stored.
        if (mUserInfo != null) {
            li.onSuccess(mUserInfo);
            return;
        }
        if (mIsLoginFail) {
            li.onFail("登录失败,请检查网络");
            return;
        }
        if (mDeviceLoginListener != null) {
            mDeviceLoginListener.add(li);
        }
    }

    //缓存登录信息
    private void saveUserInfo(UserInfo bean) {
        // Stamps the current device id so getUserInfoFromCache can reject a record saved under
        // another id. Both MMKV values are written together on a worker thread.
        bean.setDeviceId(LGSdk.getDeviceId(LGSdk.getApplication()));
        ThreadUtils.runInGlobalWorkThread(new Runnable() {
            @Override
            public void run() {
                final MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
                mmkv.encode(USER_INFO_BEAN, JSON.toJSONString(bean));
                mmkv.encode(USER_INFO_BEAN_LAST_TIME, System.currentTimeMillis());
            }
        });

    }

    //读取缓存登录信息
    private UserInfo getUserInfoFromCache() {
        // Returns null when nothing is cached, parsing throws, or the saved device id differs from
        // the current one; an entry with an empty device id is accepted. The server timestamp is
        // replaced with local time.
        try {
            final MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
            final String infoCache = mmkv.decodeString(USER_INFO_BEAN);
            if (!TextUtils.isEmpty(infoCache)) {
                UserInfo bean = JSON.parseObject(infoCache, UserInfo.class);
                if (!TextUtils.isEmpty(bean.getDeviceId()) && !bean.getDeviceId().equals(LGSdk.getDeviceId(LGSdk.getApplication())))
                    return null;
                bean.setCurrentTimeStamp(System.currentTimeMillis()); //  刷新当前时间
                return bean;
            }
        } catch (Exception exception) {
        }
        return null;
    }

    //登录使用了缓存时，再请求一次以刷新userInfo
    public void checkDelayLogin() {
        // The flag is cleared before the request, so repeated calls send at most one refresh. A
        // failure is ignored, and no listeners are notified either way.
        if (mDelayRequestLogin) {
            mDelayRequestLogin = false;
            mNetController.login(response -> {
                        UserInfo userInfo = JSON.parseObject(response.toString(), UserInfo.class);
                        if (userInfo != null) {
                            mUserInfo = userInfo;
                            mIsWxBind = mUserInfo.isBindWeixinFlag();
                            mIsAliBind = mUserInfo.isBindAliFlag();
                            TimeCompat.updateCurrentTime(mUserInfo.getCurrentTimeStamp());
                            MaterialRiskController.init();
                            setUserInfoCTime(mUserInfo.getCtime());
                            saveUserInfo(mUserInfo);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }
}
