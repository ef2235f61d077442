/*
 * Sends the in-app purchase service's HTTP requests. Each public method resolves a relative path
 * with the inherited getUrl and builds an optional JSON body. It then builds a request with
 * UniversalJsonNetRequest.requestBuilder, casts it to OkHttpBaseNetRequest and starts it with
 * request(), handing the JSON reply straight to the caller's success or error listener. The two
 * overrides near the end supply the host from NetSeverUtils and a fixed service name to the base
 * controller. No state is kept between calls, and parsing of replies is left to the presenter.
 */
package com.liu.guang.framework.support.functions.innerbuy;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.liu.guang.base.net.BaseNetController;
import com.liu.guang.base.net.NetSeverUtils;
import com.liu.guang.base.net.UniversalJsonNetRequest;
import com.liu.guang.base.net.okhttp.OkHttpBaseNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** @description: 内购接口 */
public class InnerBuyModel extends BaseNetController {

    /**
     * 查询商品列表
     */
    private static final String QUERY_COMMODITY_LIST = "/api/purchase/goodsList";
    /**
     * 商品下单
     */
    private static final String ORDER_WITH_COMMODITY = "/api/purchase/addOrder";
    /**
     * 查询订单状态
     */
    private static final String QUERY_COMMODITY_STATUS = "/api/purchase/orderquery";
    /**
     * 查询历史订单列表
     */
    private static final String QUERY_ORDER_HISTORY_LIST = "/api/purchase/orderList";
    /**
     * 内购订阅
     */
    private static final String SUBSCRIBE_WITH_COMMODITY = "/api/purchase/signOrder";
    /**
     * 查询全局用户信息
     */
    private static final String GLOBALUSER_GET = "/api/globalUser/get";
    /**
     * 绑定手机号
     */
    private static final String GLOBALUSER_BINDPHONE = "/api/globalUser/bindPhone";

    /**
     * Protected, so apart from subclasses only code in this package, such as the presenter, can
     * create it; the context goes to the base controller and is read back as mContext when each
     * request is built.
     */
    protected InnerBuyModel(Context context) {
        super(context);
    }

    /**
     * 获取商品列表
     *
     * @param commodityProperty 所需要的商品属性，为空时不传参数
     */
    public void queryCommodityList(String commodityProperty,
                                   Response.Listener<JSONObject> successCallBack,
                                   Response.ErrorListener errorCallBack) {
        // The body stays null rather than an empty object when no property is given, so both null
        // and "" send no body at all; a value such as "vip" gives {"commodityProperty":"vip"}.
        String url = getUrl(QUERY_COMMODITY_LIST);
        JSONObject json = null;
        if (!TextUtils.isEmpty(commodityProperty)) {
            json = new JSONObject();
            try {
                json.put("commodityProperty", commodityProperty);
            } catch (JSONException e) {
            }
        }
        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(successCallBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    /**
     * 商品下单
     *
     * @param identifier        应用侧提供的唯一标识，为空时不传
     * @param commodityId       商品id
     * @param commoditNum       商品数量
     * @param type              支付方式（1-微信  2-支付宝  4-华为）
     * @param transferParameter 透传参数，选填
     */
    public void orderWithCommodity(String identifier,
                                   String commodityId,
                                   int commoditNum,
                                   int type,
                                   String transferParameter,
                                   Response.Listener<JSONObject> successCallBack,
                                   Response.ErrorListener errorCallBack
    ) {
        // commodityId, commoditNum and type are always written, while identifier and
        // transferParameter are written only when non-empty; for example identifier "" with
        // transferParameter "x" gives a body of commodityId, commoditNum, type and
        // transferParameter. The presenter never passes type 0; it rewrites 0 to 1 before calling.
        String url = getUrl(ORDER_WITH_COMMODITY);
        JSONObject json = new JSONObject();

        // One try wraps every put, so if a put throws, the fields written before it stay and the
        // request is still sent with that partial body.
        try {
            if (!TextUtils.isEmpty(identifier)) {
                json.put("identifier", identifier);
            }
            // No null check here; with org.json a null value removes the key, so a null
            // commodityId leaves the field out of the body.
            json.put("commodityId", commodityId);
            // The wire key is spelled commoditNum to match the parameter; the server reads this
            // exact name.
            json.put("commoditNum", commoditNum);
            json.put("type", type);
            if (!TextUtils.isEmpty(transferParameter)) {
                json.put("transferParameter", transferParameter);
            }
        } catch (JSONException e) {
        }

        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(successCallBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    /**
     * 查询订单状态
     *
     * @param orderId 订单id，为空时不传参数
     */
    public void queryOrderStatus(String orderId,
                                 Response.Listener<JSONObject> successCallBack,
                                 Response.ErrorListener errorCallBack) {
        // Same pattern as the commodity list: an empty or null orderId sends no body rather than
        // an empty object.
        String url = getUrl(QUERY_COMMODITY_STATUS);
        JSONObject json = null;
        if (!TextUtils.isEmpty(orderId)) {
            json = new JSONObject();
            try {
                json.put("orderId", orderId);
            } catch (JSONException e) {
            }
        }
        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(successCallBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    /**
     * 查询历史订单列表
     *
     * @param identifier      应用侧提供唯一标识，调用订单下单接口时传入的值
     */
    public void queryOrderHistoryList(String identifier,
                                      Response.Listener<JSONObject> successCallBack,
                                      Response.ErrorListener errorCallBack) {
        // Unlike the list and status queries, an empty JSONObject is always created, so a missing
        // identifier still sends "{}" instead of no body.
        String url = getUrl(QUERY_ORDER_HISTORY_LIST);
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(identifier)) {
                json.put("identifier", identifier);
            }
        } catch (JSONException e) {
        }
        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(successCallBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    /**
     * 内购订阅接口
     * @param identifier 应用侧提供的唯一标识，为空时不传
     * @param commodityId 商品id
     * @param type 支付方式（1-微信  2-支付宝  4-华为）
     */
    public void subscribeWithCommodity(String identifier,
                                       String commodityId,
                                       int type,
                                       Response.Listener<JSONObject> successCallBack,
                                       Response.ErrorListener errorCallBack){
        // Compared with ordering, no quantity or pass-through parameter is sent; identifier is
        // optional, while commodityId, type and a fixed signType are always written.
        String url = getUrl(SUBSCRIBE_WITH_COMMODITY);
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(identifier)) {
                json.put("identifier", identifier);
            }
            json.put("commodityId",commodityId);
            json.put("type",type);
            // signType is always 1; callers cannot choose another value.
            json.put("signType",1);
        } catch (JSONException e) {
        }

        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(successCallBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    @Override
    protected String getHost() {
        // All paths above resolve against this commerce host; changing it moves every request in
        // this class.
        return NetSeverUtils.getHostCommerceNew();
    }

    @Override
    protected String getFunName() {
        // Fixed service name handed to the base controller; each request in this class uses the
        // same one.
        return "commerce_pay_service";
    }
    /**
     * 查询全局用户信息
     */
    public void getGlobalUser(Response.Listener<JSONObject> callBack,
                              Response.ErrorListener errorCallBack){
        // No caller data goes into the request; the body is an empty JSON object and the call has
        // no parameters besides the listeners.
        String url = getUrl(GLOBALUSER_GET);
        JSONObject json = new JSONObject();

        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(callBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }

    /**
     * 绑定手机号
     *
     * @param phone 需要绑定的手机号
     */
    public void bindPhoneToGlobalUser(String phone,
                                      Response.Listener<JSONObject> callBack,
                                      Response.ErrorListener errorCallBack){
        String url = getUrl(GLOBALUSER_BINDPHONE);
        JSONObject json = new JSONObject();

        try {
            // The phone is written as given without an emptiness check here; the presenter rejects
            // empty numbers before it reaches this method.
            json.put("phone", phone);
        } catch (JSONException e) {}

        ((OkHttpBaseNetRequest) UniversalJsonNetRequest.requestBuilder(mContext)
                .Url(url)
                .Json(json)
                .Success(callBack)
                .Fail(errorCallBack)
                .Method(Request.Method.POST)
                .build())
                .request();
    }
}
