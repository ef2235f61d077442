/*
 * In-app purchase API: list commodities, optionally by type, place or subscribe to orders, query
 * order history and the status of one order, and read or bind the global user. Queries and orders
 * report through success listeners, and all of them except getGlobalUser also take an error
 * listener. CommodityType and PayMode restrict string and int arguments only at compile time,
 * since their retention is SOURCE. The nested classes are Lombok @Data holders for request and
 * result fields, with getters, setters, equals, hashCode and toString generated.
 */
package com.liu.guang.base.services.function;

import android.app.Activity;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.liu.guang.base.services.function.common.CallBackErrorListener;
import com.liu.guang.base.services.function.common.CallBackListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Data;

import org.json.JSONArray;

public interface FunctionInnerBuy {

    /**
     * 查询商品列表
     **/
    void queryCommodityList(CallBackListener<JSONArray> successListener,
                            CallBackErrorListener errorListener);

    /**
     * 查询商品列表
     **/
    void queryCommodityList(@CommodityType String type,
                            CallBackListener<JSONArray> successListener,
                            CallBackErrorListener errorListener);

    /**
     * 查询历史订单列表
     **/
    void queryOrderHistoryList(CallBackListener<JSONArray> successListener,
                               CallBackErrorListener errorListener);

    /**
     * 根据订单id查询订单信息
     *
     * @param orderId 订单id
     **/
    void queryOrderStatus(String orderId,
                          CallBackListener<OrderStatus> successListener,
                          CallBackErrorListener errorListener
    );

    /**
     * 购买商品
     **/
    @Deprecated
    void orderWithCommodity(OrderConfig config,
                            CallBackListener<OrderResult> successListener,
                            CallBackErrorListener errorListener);

    /**
     * Unlike the deprecated overload, takes the Activity to pay from and a PayMode value choosing
     * the payment channel.
     */
    void orderWithCommodity(Activity context, @PayMode int payMode, OrderConfig config,
                            CallBackListener<OrderResult> successListener,
                            CallBackErrorListener errorListener
    );

    /**
     * 订阅商品(支付宝)
     **/
    void subscribeCommodityByAlipay(OrderConfig config,
                                    CallBackListener<OrderResult> successListener,
                                    CallBackErrorListener errorListener);

    /**
     * 获取当前用户信息
     **/
    void getGlobalUser(CallBackListener<GlobalUser> successListener);


    /**
     * 绑定手机号
     *
     * @param phone 手机号
     **/
    void bindPhoneToGlobalUser(String phone,
                               CallBackListener<String> successListener,
                               CallBackErrorListener errorListener);

    /**
     * 设置userId
     *
     * @param userId userId
     **/
    void setUserId(String userId);

    String getUserId();

    @StringDef({
            CommodityType.TYPE_AUTO_RENEWAL,
            CommodityType.TYPE_NO_AUTO_RENEWAL,
            CommodityType.TYPE_COMSUMABLE,
            CommodityType.TYPE_NO_COMSUMABLE,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface CommodityType {
        String TYPE_AUTO_RENEWAL = "TYPE_AUTO_RENEWAL";
        String TYPE_NO_AUTO_RENEWAL = "TYPE_NO_AUTO_RENEWAL";
        String TYPE_COMSUMABLE = "TYPE_COMSUMABLE";
        String TYPE_NO_COMSUMABLE = "TYPE_NO_COMSUMABLE";
    }

    @IntDef({
            PayMode.BOTH,
            PayMode.WECHAT,
            PayMode.ALIPAY,
            PayMode.HUAWEI,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PayMode {
        int BOTH = 0;
        int WECHAT = 1;
        int ALIPAY = 2;
        int HUAWEI = 4;
    }

    /**
     * 订单参数
     **/
    @Data
    class OrderConfig {
        /**
         * The same config type is passed to both orderWithCommodity overloads and to
         * subscribeCommodityByAlipay.
         */
        private String commodityID;
        private int commodityNum;
        private String extra;
    }

    @Data

    class GlobalUser {
        /**
         * Held as a long here, while setUserId and getUserId use a String.
         */
        private long userId;
        private String phone;
    }

    // 订单生成结果
    @Data
    class OrderResult {
        /**
         * Same String type of id that queryOrderStatus takes.
         */
        private String orderId;
    }

    // 订单当前状态
    @Data
    class OrderStatus {
        private int status;
        private String desc;
    }
}
