/*
 * Receives the result of a custom ad's price request: a price on success, or an error code and
 * message on failure.
 */
package com.liu.guang.adcore.customad;

public interface ICustomBiddingCallback {

    /**
     * 价格获取成功
     */
    void onBiddingPriceSuccess(double ecpmFen);

    /**
     * 价格获取失败
     */
    void onBiddingGetPriceFail(int errorCode, String errorMsg);
}
