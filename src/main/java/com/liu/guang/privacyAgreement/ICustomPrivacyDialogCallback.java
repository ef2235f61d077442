package com.liu.guang.privacyAgreement;

/**
 * @description 自定义弹框返回
 */
public interface ICustomPrivacyDialogCallback {

  /**
   * 点击回调
   *
   * @param isAgree 是否同意
   */
  void callbackAction(boolean isAgree);
}
