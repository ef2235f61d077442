/*
 * Builds the privacy-category notice text for the app's declared category and caches it in MMKV
 * under PRIVACY_CATEGORY_CONFIG. It does nothing once privacy has been agreed or when no category
 * is given; otherwise it reads privacyconfig.json from assets on a worker thread, finds the first
 * entry whose categoryIn equals the category, and stores a formatted sentence.
 */
package com.liu.guang.privacyAgreement;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ResourceUtils;
import com.liu.guang.base.utils.MMKVUtils;
import com.chad.library.b.CommonCachedExecutors;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.major.bean.PrivacyConfigBean;

import java.util.List;

/**
 * @description 隐私合规应用大类
 */
public class PrivacyCategoryHelper {

  public static void initConfig(String privacyCategory) {
    //如果用户已经同意协议 就不再处理
    if (PrivacyManager.getInstance().hasAgreePrivacy() || TextUtils.isEmpty(privacyCategory)) {
      return;
    }
    // The asset read and JSON parse run off the calling thread, so the stored text appears some
    // time after initConfig returns and callers must not read it immediately.
    CommonCachedExecutors.runInThread(
        () -> {
          String json = ResourceUtils.readAssets2String("privacyconfig.json");
          if (json == null) {
            return;
          }
          try {
            // Malformed JSON throws and is caught below, leaving any previously stored text
            // unchanged.
            List<PrivacyConfigBean> privacyConfigBeans = JSON.parseArray(json, PrivacyConfigBean.class);
            for (PrivacyConfigBean bean : privacyConfigBeans) {
              if (bean == null) {
                continue;
              }
              // Exact, case-sensitive equals; the first matching entry wins and later duplicates
              // are ignored.
              if (privacyCategory.equals(bean.categoryIn)) {
                String express = String.format("根据《常见类型移动互联网应用程序必要个人信息范围规定》，本APP属于“%s”类型，%s", bean.categoryOut, bean.content);
                // Writes to the scenesdkother MMKV instance; the first %s takes categoryOut and
                // the second takes content.
                MMKVUtils.mmkvWithID("scenesdkother").encode("PRIVACY_CATEGORY_CONFIG", express);
                return;
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
    );
  }
}
