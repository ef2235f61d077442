/*
 * Implements the in-app purchase functions on top of InnerBuyModel: each public method issues one
 * model request, unpacks the JSON reply and reports through the caller's CallBackListener or
 * CallBackErrorListener. Ordering runs server first: the order reply carries an order id and an
 * encrypted signature, which is decrypted and passed to the WeChat or Alipay provider, whose
 * result is reported and then tracked as an event. A global user id, phone and request time are
 * held in fields and mirrored in an MMKV store, and a cache key built from the request header
 * signature, product id and net mode drops that cache when it changes. The userId set through
 * setUserId is sent as the order, subscription and history identifier and is left out of those
 * bodies while empty.
 */
package com.liu.guang.framework.support.functions.innerbuy;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.beans.ali.IAliPayCallBack;
import com.liu.guang.base.beans.wx.IWXPayCallBack;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.services.IAliSdkProvider;
import com.liu.guang.base.services.IModuleSceneAdProvider;
import com.liu.guang.base.services.IWeChatProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.base.services.function.FunctionInnerBuy;
import com.liu.guang.base.services.function.common.CallBackErrorListener;
import com.liu.guang.base.services.function.common.CallBackListener;
import com.liu.guang.base.services.function.common.CommonResp;
import com.liu.guang.base.utils.MMKVUtils;
import com.liu.guang.base.utils.TimeCompat;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.debug.LogMts;
import cn.obsadex.internal.enc.TransformA;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** @description: 内购 */
public class InnerBuyPresenter implements FunctionInnerBuy {

    /**
     * App-side identifier supplied through setUserId; unrelated to mGlobalUserId, which comes from
     * the server.
     */
    private String userId;
    private Application application;
    private InnerBuyModel innerBuyModel;

    /**
     * A value above 0 counts as a cache hit in getGlobalUser; 0 means no id is known yet.
     */
    private long mGlobalUserId;//全局用户id
    private String mGlobalUserPhone;//手机号
    /**
     * Milliseconds of the last successful global-user fetch; 0 means none, and a fetch on the same
     * day blocks another one.
     */
    private long mGlobalRequestTime;//请求时间
    /**
     * Key under which the cached values were saved, compared with getGlobalUserCacheKey to detect
     * that they belong to another setup.
     */
    private String mGlobalUserKey;//用户标识（签名 + 产品id + 网络模式）

    /**
     * 内购全局用户数据存储
     */
    private static final String MMAP_ID = "INNER_GLOBAL_USER";
    /**
     * Keys inside the INNER_GLOBAL_USER store; clearCache wipes all of them together.
     */
    private static final String MMAP_KEY_USERID = "MMAP_KEY_USERID";
    private static final String MMAP_KEY_REQUEST_TIME = "MMAP_KEY_REQUEST_TIME";
    private static final String MMAP_KEY_PHONE = "MMAP_KEY_PHONE";
    private static final String MMAP_KEY_CACHEKEY = "MMAP_KEY_CACHEKEY";


    public InnerBuyPresenter(Application application) {
        this.application = application;
        innerBuyModel = new InnerBuyModel(application);

        // Restores the cached global user so a new instance can answer getGlobalUser without a
        // request; id and phone default to 0 and "", the request time to 0, and the key may come
        // back null, which getGlobalUser treats like empty.
        MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
        mGlobalUserId = mmkv.decodeLong(MMAP_KEY_USERID, 0L);
        mGlobalRequestTime = mmkv.decodeLong(MMAP_KEY_REQUEST_TIME);
        mGlobalUserPhone = mmkv.decodeString(MMAP_KEY_PHONE, "");
        mGlobalUserKey = mmkv.decodeString(MMAP_KEY_CACHEKEY);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }
    /**
     * Takes the current top activity from ActivityUtils and payment type 1; only the Alipay path
     * later uses the activity.
     */
    @Override
    public void orderWithCommodity(OrderConfig orderConfig, CallBackListener<OrderResult> successCallBack, CallBackErrorListener errorCallBack) {
        // 默认微信支付
        orderWithCommodity(ActivityUtils.getTopActivity(), 1, orderConfig, successCallBack, errorCallBack);
    }

    @Override
    public void orderWithCommodity(Activity activity, int snsType, OrderConfig orderConfig, CallBackListener<OrderResult> successCallBack, CallBackErrorListener errorCallBack) {
        // 支付方式：0-默认（按微信处理） 1-微信 2-支付宝 4-华为
        if (snsType == 2 || snsType == 1 || snsType == 4
                ||snsType == 0) {
            // 0 is rewritten to 1 before anything is sent, so the server never receives type 0.
            if(snsType == 0){
                snsType = 1;
            }
            // Copied into an effectively final local because snsType is reassigned above and the
            // anonymous listener below must capture a value that does not change.
            int snsTypes = snsType;
            String commodityID = orderConfig.getCommodityID();
            // userId is sent as the identifier and the order config's extra as the pass-through
            // parameter; both are dropped from the body when empty.
            innerBuyModel.orderWithCommodity(userId, commodityID, orderConfig.getCommodityNum(),
                    snsTypes, orderConfig.getExtra(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null reply is reported as an error before any field is read.
                            if (response == null) {
                                errorCallBack.onError(new CommonResp(-1, "下单接口无返回"));
                                return;
                            }
                            String orderId = response.optString("orderId");
                            String signs = response.optString("signs");
                            // The order reply carries the server's global user id; saving it lets
                            // a later getGlobalUser answer from cache. optLong gives 0 when the
                            // field is missing, and that 0 is saved as well.
                            long userId = response.optLong("userId");
                            saveGlobalUserId(userId);
                            try {
                                // Any exception from decryption or from starting payment falls
                                // into the catch below and is reported as bad order data with code
                                // -1.
                                String decryptSigns = TransformA.decrypt(signs);
                                int payType = snsTypes;
                                // payType can only be 1, 2 or 4 here because other types were
                                // rejected before the request.
                                if (payType == 1) {
                                    orderWithWeChatInner(orderId, decryptSigns, payType, successCallBack, errorCallBack);
                                } else if (payType == 2) {
                                    orderWithAlipayInner(activity, orderId, payType, decryptSigns, successCallBack, errorCallBack);
                                } else if (payType == 4) {
                                    // By this point the server has already created the order; the
                                    // Huawei branch then reports failure.
                                    orderWithHuaweiInner(activity, orderId, commodityID, payType, successCallBack, errorCallBack);
                                }
                            } catch (Exception e) {
                                LogMts.innerBuyOrderFailure(-1,"预下单接口失败：下单接口返回订单数据异常");
                                errorCallBack.onError(new CommonResp(-1, "下单接口返回订单数据异常"));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Converts the Volley error into a CommonResp, logs it with its code
                            // and message, then passes the same object to the caller.
                            CommonResp commonResp = CommonResp.dealByVolleyError(error);
                            LogMts.innerBuyOrderFailure(commonResp.getCode(), "预下单接口失败：" + commonResp.getMessage());
                            errorCallBack.onError(commonResp);
                        }
                    });
        } else {
            // Any other type, for example 3, is rejected with -1 without sending a request.
            errorCallBack.onError(new CommonResp(-1, "支付方式不对"));
        }
    }
    /**
     * The caller's callback runs first and the tracking event is sent after it; success is tracked
     * with result code 200 and empty info, and failure with the provider's own code and text.
     */
    private void orderWithWeChatInner(final String orderId,String signs,
                                      final int payMode,
                                      final CallBackListener<OrderResult> successCallBack, final CallBackErrorListener errorCallBack){
        // Uses the application context rather than an activity, unlike the Alipay path.
        ModuleProvider.getProvider(IWeChatProvider.class).pay(application,signs,
                new IWXPayCallBack() {
                    @Override
                    public void paySuccess() {
                        LogMts.innerBuyOrderSuccess(orderId);
                        OrderResult orderResult = new OrderResult();
                        orderResult.setOrderId(orderId);
                        successCallBack.onSuccess(orderResult);
                        uploadEvent(orderId, payMode, 200, "");
                    }

                    @Override
                    public void payFail(int errCode, String info) {
                        LogMts.innerBuyOrderFailure(errCode, info);
                        errorCallBack.onError(new CommonResp(errCode, info));
                        uploadEvent(orderId, payMode, errCode, info);
                    }
                });
    }
    /**
     * Note the argument order: payMode comes before signs here, matching the call in
     * orderWithCommodity.
     */
    private void orderWithAlipayInner(Activity activity,final String orderId,
                                      final int payMode,
                                      String signs,
                                      final CallBackListener<OrderResult> successCallBack,
                                      final CallBackErrorListener errorCallBack){
        // Takes the activity passed into orderWithCommodity, which may come from ActivityUtils'
        // top activity when the short overload is used.
        ModuleProvider.getProvider(IAliSdkProvider.class).pay(activity,signs,
                orderId,new IAliPayCallBack() {
                    @Override
                    public void paySuccess() {
                        LogMts.innerBuyOrderSuccess(orderId);
                        OrderResult orderResult = new OrderResult();
                        orderResult.setOrderId(orderId);
                        successCallBack.onSuccess(orderResult);
                        uploadEvent(orderId, payMode, 200, "");
                    }

                    @Override
                    public void payFail(int errCode, String info) {
                        LogMts.innerBuyOrderFailure(errCode, info);
                        errorCallBack.onError(new CommonResp(errCode, info));
                        uploadEvent(orderId, payMode, errCode, info);
                    }
                });
    }
    /**
     * Ignores all its arguments except the error callback, which is always called with -1.
     */
    private void orderWithHuaweiInner(Activity activity, final String orderId,
                                      String commodityId,
                                      final int payMode,
                                      final CallBackListener<OrderResult> successCallBack,
                                      final CallBackErrorListener errorCallBack) {
        //暂不支持
        errorCallBack.onError(new CommonResp(-1, "暂不支持华为支付"));
    }
    @Override
    public void subscribeCommodityByAlipay(OrderConfig orderConfig,
                                           CallBackListener<OrderResult> successCallBack,
                                           CallBackErrorListener errorCallBack) {
        // Checks that the Alipay app is installed before contacting the server, so no subscription
        // record is requested when it is missing.
        if (!AppUtils.isAppInstall(application, "com.eg.android.AlipayGphone")) {
            errorCallBack.onError(new CommonResp(-1, "订阅失败，没有安装支付宝"));
            return;
        }
        // Payment type 2 is hard-coded below, and the model adds signType 1 to the body.
        String commodityID = orderConfig.getCommodityID();
        // 2-支付宝
        innerBuyModel.subscribeWithCommodity(userId, commodityID,
                2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response == null) {
                            errorCallBack.onError(new CommonResp(-1, "订阅接口无返回"));
                            return;
                        }
                        String signs = response.optString("signs");
                        // The order id for subscriptions is read from innerNo, not from orderId as
                        // in ordering.
                        String orderId = response.optString("innerNo");
                        long userId = response.optLong("userId");
                        saveGlobalUserId(userId);
                        try {
                            String deSigns = TransformA.decrypt(signs);
                            // Success is reported as soon as the subscribe call returns; no
                            // payment result callback is awaited. It uses LGSdk.getApplication()
                            // rather than the application field.
                            ModuleProvider.getProvider(IAliSdkProvider.class)
                                    .subscribe(LGSdk.getApplication(), deSigns);
                            OrderResult orderResult = new OrderResult();
                            orderResult.setOrderId(orderId);
                            successCallBack.onSuccess(orderResult);
                        } catch (Exception e) {
                            // Decryption or provider failures are printed and reported as bad
                            // subscription data with code -1.
                            e.printStackTrace();
                            errorCallBack.onError(new CommonResp(-1, "订阅接口返回订阅数据异常"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorCallBack.onError(CommonResp.dealByVolleyError(error));
                    }
                });
    }

    @Override
    public void queryCommodityList(String commodityProperty, CallBackListener<JSONArray> successCallBack, CallBackErrorListener errorCallBack) {
        innerBuyModel.queryCommodityList(commodityProperty, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without a purchaseCommodities array is reported as empty data with -1
                // rather than as an empty list.
                JSONArray jsonArray = response.optJSONArray("purchaseCommodities");
                if (jsonArray != null) {
                    successCallBack.onSuccess(jsonArray);
                } else {
                    errorCallBack.onError(new CommonResp(-1, "数据为空"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallBack.onError(CommonResp.dealByVolleyError(error));
            }
        });
    }

    @Override
    public void queryCommodityList(CallBackListener<JSONArray> successCallBack, CallBackErrorListener errorCallBack) {
        // Passing null makes the model send no body, so no property filter is applied.
        queryCommodityList(null, successCallBack, errorCallBack);
    }

    @Override
    public void queryOrderStatus(String orderId, final CallBackListener<OrderStatus> successCallBack, final CallBackErrorListener errorCallBack) {
        innerBuyModel.queryOrderStatus(orderId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole reply is mapped onto OrderStatus by fastjson; only a null result from
                // that mapping is reported as an error.
                OrderStatus orderStatus = JSON.parseObject(response.toString(), OrderStatus.class);
                if (orderStatus != null) {
                    successCallBack.onSuccess(orderStatus);
                } else {
                    errorCallBack.onError(new CommonResp(-1, "下发数据异常"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallBack.onError(CommonResp.dealByVolleyError(error));
            }
        });
    }

    @Override
    public void queryOrderHistoryList(final CallBackListener<JSONArray> successCallBack, final CallBackErrorListener errorCallBack) {
        // Uses the current userId, so history is filtered by the same identifier that was sent
        // when ordering; an empty userId sends "{}".
        innerBuyModel.queryOrderHistoryList(userId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Orders are read from purchaseOrders; a missing array is reported with -1.
                JSONArray jsonArray = response.optJSONArray("purchaseOrders");
                if (jsonArray != null) {
                    successCallBack.onSuccess(jsonArray);
                } else {
                    errorCallBack.onError(new CommonResp(-1, "下发数据异常"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallBack.onError(CommonResp.dealByVolleyError(error));
            }
        });
    }

    @Override
    public void getGlobalUser(CallBackListener<GlobalUser> callBack) {
        /*
         * 缓存key由签名、产品id、网络模式组成，一旦key改变了，就清理缓存，需要重新请求用户id
         * 已有用户id时直接用缓存
         */
        if (!TextUtils.isEmpty(mGlobalUserKey)) {
            // The comparison runs only when a key was stored before; with no stored key, the
            // cached fields are used as they stand.
            String key = getGlobalUserCacheKey();
            if (!key.equals(mGlobalUserKey)) {
                // Clears the stored values and resets the fields, then keeps the new key in memory
                // only until a fetch or order saves it.
                clearCache();
                mGlobalUserKey = key;
                mGlobalUserId = 0;
                mGlobalUserPhone = "";
                mGlobalRequestTime = 0;
            }
        }
        // Served from memory with no request; the phone may be "" if none was bound.
        if (mGlobalUserId > 0) {
            GlobalUser globalUser = new GlobalUser();
            globalUser.setUserId(mGlobalUserId);
            globalUser.setPhone(mGlobalUserPhone);
            callBack.onSuccess(globalUser);
        } else {
            // Reached only with mGlobalUserId of 0 or less. If a fetch already happened the same
            // day, that result is returned again without asking: a morning fetch that gave id 0
            // means a later call that day also gets 0, and the next day fetches again.
            if (mGlobalRequestTime > 0) {
                long curTime = System.currentTimeMillis();
                //如果是同一天，就不再重新请求
                if (TimeCompat.isSameDay(curTime, mGlobalRequestTime)) {
                    GlobalUser globalUser = new GlobalUser();
                    globalUser.setUserId(mGlobalUserId);
                    globalUser.setPhone(mGlobalUserPhone);
                    callBack.onSuccess(globalUser);
                    return;
                }
            }
            innerBuyModel.getGlobalUser(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String phone = response.optString("phone");
                    long userId = response.optLong("userId");
                    // optString turns a JSON null into the text "null", which is normalised to ""
                    // so callers and the bind check see no phone.
                    if ("null".equals(phone)) {
                        phone = "";
                    }
                    GlobalUser globalUser = new GlobalUser();
                    globalUser.setUserId(userId);
                    globalUser.setPhone(phone);

                    // Fields and store are updated together, including the current cache key, so
                    // the next call's key check passes and the cache is used.
                    mGlobalUserId = userId;
                    mGlobalUserPhone = phone;
                    mGlobalRequestTime = System.currentTimeMillis();

                    MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
                    mmkv.encode(MMAP_KEY_USERID, userId);
                    mmkv.encode(MMAP_KEY_PHONE, phone);
                    mmkv.encode(MMAP_KEY_REQUEST_TIME, mGlobalRequestTime);
                    mmkv.encode(MMAP_KEY_CACHEKEY, getGlobalUserCacheKey());
                    callBack.onSuccess(globalUser);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //获取全局用户出错，不影响正常流程，不返回到CP
                    GlobalUser globalUser = new GlobalUser();
                    globalUser.setUserId(0);
                    globalUser.setPhone("");
                    callBack.onSuccess(globalUser);
                }
            });
        }
    }

    @Override
    public void bindPhoneToGlobalUser(String phone, CallBackListener<String> callBack, CallBackErrorListener errorCallBack) {
        // Rejected before any request; the null check on errorCallBack applies only here.
        if (TextUtils.isEmpty(phone)) {
            if (errorCallBack != null) {
                errorCallBack.onError(new CommonResp(-1, "手机号不能为空"));
            }
            return;
        }
        // A phone already bound locally ends the call without a request: the same number succeeds,
        // a different one fails with code 2, the same code the server uses for that case.
        if (!TextUtils.isEmpty(mGlobalUserPhone)) {
            if (mGlobalUserPhone.equals(phone)) {
                callBack.onSuccess("绑定成功");
            } else {
                errorCallBack.onError(new CommonResp(2, "已绑定另一个手机号码"));
            }
            return;
        }
        innerBuyModel.bindPhoneToGlobalUser(phone, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Server codes map to callbacks: 1 success, 2 another number bound, 3 bad format;
                // a missing field reads as 0 and falls to the default with code 0.
                int bindResult = response.optInt("bindResult");
                switch (bindResult) {
                    case 1:
                        // Only the phone is stored; the user id and request time are left as they
                        // were.
                        mGlobalUserPhone = phone;
                        MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
                        mmkv.encode(MMAP_KEY_PHONE, phone);
                        callBack.onSuccess("绑定成功");
                        break;
                    case 2:
                        errorCallBack.onError(new CommonResp(2, "已绑定另一个手机号码"));
                        break;
                    case 3:
                        errorCallBack.onError(new CommonResp(3, "手机号格式不合法"));
                        break;
                    default:
                        errorCallBack.onError(new CommonResp(0, "未知错误"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are always reported with code 500 and the Volley message, not
                // through dealByVolleyError as elsewhere.
                errorCallBack.onError(new CommonResp(500, error.getMessage()));
            }
        });
    }

    private String getGlobalUserCacheKey() {
        // Concatenates signatureD from the request header JSON, the product id and the net mode
        // with no separator, for example "s1" + "100" + "0" gives "s11000"; any change to one part
        // changes the key and empties the cache.
        JSONObject json = NetSeverUtils.getPheadJson(application);
        String signD = json.optString("signatureD");
        String cacheKey = signD + LGSdk.getPrdid() + LGSdk.getParams().getNetMode();
        return cacheKey;
    }
    /**
     * 清理内购用户id缓存
     */
    private void clearCache() {
        MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
        // Removes every key in the INNER_GLOBAL_USER store only; other MMKV stores are untouched.
        mmkv.clearAll();
    }
    private void saveGlobalUserId(long userId) {
        //下单请求的时候已从服务端获取到用户了，保存到本地
        mGlobalUserId = userId;
        MMKV mmkv = MMKVUtils.mmkvWithID(MMAP_ID);
        mmkv.encode(MMAP_KEY_USERID, userId);
        mmkv.encode(MMAP_KEY_CACHEKEY, getGlobalUserCacheKey());
    }
    private void uploadEvent(String orderId, int type, int resultCode, String resultInfo) {
        // A failed put is printed and the event is still sent with the fields written so far.
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            json.put("pay_type", type);
            json.put("result_code", resultCode);
            json.put("result_info", resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every WeChat and Alipay payment outcome is tracked under the event name
        // pay_sdk_callback.
        ModuleProvider.getProvider(IModuleSceneAdProvider.class).trackEvent("pay_sdk_callback", json);
    }
}
