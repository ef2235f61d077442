/*
 * Exposes in-app purchase operations to the module system by forwarding every call unchanged to
 * one InnerBuyPresenter created in init. Ordering, Alipay subscription, commodity and order
 * queries, global user lookup and phone binding all reach the presenter with the caller's
 * arguments and listeners. Results and errors therefore arrive only through those listeners, as
 * the presenter delivers them. init must run before any other method, because each one
 * dereferences the presenter it creates.
 */
package com.liu.guang.major.provider;

import android.app.Activity;
import android.app.Application;

import com.liu.guang.base.services.IInnerBuyProvider;
import com.liu.guang.base.services.base.BaseModuleProvider;
import com.liu.guang.base.services.function.FunctionInnerBuy;
import com.liu.guang.base.services.function.common.CallBackErrorListener;
import com.liu.guang.base.services.function.common.CallBackListener;
import com.liu.guang.framework.support.functions.innerbuy.InnerBuyPresenter;

import org.json.JSONArray;

public final class InnerBuyProvider extends BaseModuleProvider implements IInnerBuyProvider {

    /**
     * Null until init; built with the Application and used by every method below.
     */
    private InnerBuyPresenter innerBuyPresenter;


    @Override
    public void init(final Application application) {
        super.init(application);
        innerBuyPresenter = new InnerBuyPresenter(application);
    }

    @Override
    public void setUserId(String userId) {
        // The user id is held by the presenter, and getUserId reads it back from there rather than
        // from this class.
        innerBuyPresenter.setUserId(userId);
    }

    @Override
    public String getUserId() {
        return innerBuyPresenter.getUserId();
    }

    @Override
    public void orderWithCommodity(FunctionInnerBuy.OrderConfig config, CallBackListener<FunctionInnerBuy.OrderResult> listener, CallBackErrorListener errorListener) {
        // This overload takes no Activity or commodity type; the next one forwards both as well.
        innerBuyPresenter.orderWithCommodity(config, listener, errorListener);
    }

    @Override
    public void orderWithCommodity(final Activity activity, final int commodityType, final FunctionInnerBuy.OrderConfig config, CallBackListener<FunctionInnerBuy.OrderResult> listener, CallBackErrorListener errorListener) {
        innerBuyPresenter.orderWithCommodity(activity, commodityType, config, listener, errorListener);
    }

    @Override
    public void subscribeCommodityByAlipay(final FunctionInnerBuy.OrderConfig config, CallBackListener<FunctionInnerBuy.OrderResult> listener, CallBackErrorListener errorListener) {
        innerBuyPresenter.subscribeCommodityByAlipay(config, listener, errorListener);
    }

    @Override
    public void queryCommodityList(final String commodityGroup, CallBackListener<JSONArray> listener, CallBackErrorListener errorListener) {
        // This overload forwards a commodity group; the next one forwards none.
        innerBuyPresenter.queryCommodityList(commodityGroup, listener, errorListener);
    }

    @Override
    public void queryCommodityList(CallBackListener<JSONArray> callBackListener, CallBackErrorListener errorListener) {
        innerBuyPresenter.queryCommodityList(callBackListener, errorListener);
    }

    @Override
    public void queryOrderStatus(final String orderId, CallBackListener<FunctionInnerBuy.OrderStatus> listener, CallBackErrorListener errorListener) {
        innerBuyPresenter.queryOrderStatus(orderId, listener, errorListener);
    }

    @Override
    public void queryOrderHistoryList(CallBackListener<JSONArray> callBackListener, CallBackErrorListener errorListener) {
        innerBuyPresenter.queryOrderHistoryList(callBackListener, errorListener);
    }

    @Override
    public void getGlobalUser(CallBackListener<FunctionInnerBuy.GlobalUser> listener) {
        // Unlike the other operations here, only a success listener is taken and forwarded.
        innerBuyPresenter.getGlobalUser(listener);
    }

    @Override
    public void bindPhoneToGlobalUser(String phone, CallBackListener<String> listener, CallBackErrorListener errorListener) {
        innerBuyPresenter.bindPhoneToGlobalUser(phone, listener, errorListener);
    }
}
