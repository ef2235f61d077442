package com.liu.guang.privacyAgreement;

/**
 * @description 隐私政策接口
 */
public interface IPrivacyAgreementCallback {
  /**
   * Values passed to callbackAction(int); implementations should compare against these constants,
   * not raw numbers.
   */
  int ACTION_TYPE_SHOW_DIALOG = 0; //显示弹框
  int ACTION_TYPE_CLICK_AGREE = 1; //点击同意
  int ACTION_TYPE_CLICK_REJECT = 2; //点击拒绝

  /**
   * 同意隐私政策、用户协议后执行
   */
  void doAfterAgreed();

  /**
   * 是否使用自定义弹框
   */
  boolean isCustomPrivacyDialog();

  /**
   * 如果使用自定义弹框 需要将弹框的点击结果通过回调传回
   */
  void showCustomPrivacyDialog(ICustomPrivacyDialogCallback customPrivacyDialogCallback);

  /**
   * 显示弹框、点击同意、点击拒绝时触发
   *
   * @param actionType ACTION_TYPE_* 之一
   */
  void callbackAction(int actionType);
}
