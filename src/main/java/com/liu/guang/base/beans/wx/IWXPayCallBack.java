/*
 * Payment callback with ResultCode values 0 to 3; failures report a code and message.
 */
package com.liu.guang.base.beans.wx;

public interface IWXPayCallBack {
	/**
	 * 支付成功
	 */
	void  paySuccess();
	/**
	 * 0-成功 1-取消 ，2-支付失败 ，3 支付错误
	 */
	public interface ResultCode{
		int PAY_SUCCESS = 0;
		int PAY_CANCEL = 1;
		int PAY_FAIL = 2;
		int PAY_UNKONN = 3;
	}
	void  payFail(int code,String message);

}
