/*
 * Callback pair for a position config request: the parsed bean, or an error code and message.
 */
package com.liu.guang.adcore.ad.listener;

import com.liu.guang.adcore.ad.data.PositionConfigBean;

public interface IPositionConfigListener {

    void onGetConfigSuccess(PositionConfigBean result);

    void onGetConfigFail(int errorCode, String errorMsg);
}
