/*
 * Payment result callback: paySuccess on success, otherwise payFail with a ResultCode value and
 * message.
 */
package com.liu.guang.base.beans.ali;

public interface IAliPayCallBack {
	/**
	 * 支付成功
	 */
	void  paySuccess();
	/**
	 * 支付宝返回结果码，0-成功 1-取消 ，2-支付失败 ，3 支付错误
	 */
	public interface ResultCode {
		int PAY_SUCCESS = 0;
		int PAY_CANCEL = 1;
		int PAY_FAIL = 2;
		int PAY_UNKONN = 3;
	}
	void  payFail(int code, String msg);
}
