/*
 * Sends privacy-dialog analytics through StatisticsHelp.trackCommonEvent. Each upload method
 * builds a JSONObject of int codes drawn from the nested constant interfaces (page_type,
 * button_type, detail_type) and sends it under a fixed event name: privacy_pop,
 * privacy_detail_click or privacy_button_click. A JSONException while filling the object is only
 * printed, and the event is still sent with whatever fields were added.
 */
package com.liu.guang.privacyAgreement;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.LGSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 统计代码
 */
public class PrivacyStatisticsUtil {

  /**
   * Values reported as page_type; each dialog and its follow-up refusal dialog get separate codes
   * so the two can be told apart.
   */
  public interface PAGE_TYPE {
    //主弹框
    int PAGE_TYPE_MAIN = 1;
    //未同意-二次弹框
    int PAGE_TYPE_MAIN_UNAGREE = 2;
    //修改隐私协议弹框
    int PAGE_TYPE_CHANGE = 3;
    //修改隐私协议-未同意弹框
    int PAGE_TYPE_CHANGE_UNAGREE = 4;
    //撤销授权弹框
    int PAGE_TYPE_REVOKE = 5;
    //撤销授权-成功
    int PAGE_TYPE_REVOKE_ED = 6;
  }

  /**
   * Values reported as button_type by uploadButtonClickStatistics.
   */
  public interface BUTTON_TYPE {
    int BUTTON_TYPE_AGREE = 1;
    int BUTTON_TYPE_UNAGREE = 2;
    int BUTTON_TYPE_CLOSE = 3;
    int BUTTON_TYPE_PREVIEW = 4;
  }

  /**
   * Values reported as detail_type by uploadDetailClickStatistics, telling which agreement
   * document was opened.
   */
  public interface DETAIL_TYPE {
    int USER_AGREEMENT = 1;
    int PRIVACY_POLICY = 2;
  }

  public interface EVENT_NAME {
    //显示
    String IPSTART = "IPStart";
    //点击
    String IPCLICK = "IPClick";
  }

  public interface IPCLICK_TYPE {
    //同意
    String TYPE_AGREE = "1";
    //不同意
    String TYPE_UNAGREE = "2";
    //再次同意
    String TYPE_AGREE_AGAIN = "3";
    //再次不同意
    String TYPE_UNAGREE_AGAIN = "4";
  }

  /**
   * 弹框展示统计
   */
  public static void uploadShowStatistics(int pageType) {
    JSONObject extra = new JSONObject();
    try {
      extra.put("page_type", pageType);
      // product_category is added only for a non-empty privacy category, so events from apps
      // without a category lack the key instead of carrying an empty value.
      if (!TextUtils.isEmpty(LGSdk.getParams().getPrivacyCategory())) {
        extra.put("product_category", LGSdk.getParams().getPrivacyCategory());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    StatisticsHelp.trackCommonEvent("privacy_pop", extra);
  }

  /**
   * 查看协议统计
   */
  public static void uploadDetailClickStatistics(int pageType, int detailType) {
    JSONObject extra = new JSONObject();
    try {
      extra.put("detail_type", detailType);
      extra.put("page_type", pageType);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    StatisticsHelp.trackCommonEvent("privacy_detail_click", extra);
  }

  /**
   * 点击按钮统计
   */
  public static void uploadButtonClickStatistics(int pageType, int buttonType) {
    JSONObject extra = new JSONObject();
    try {
      extra.put("button_type", buttonType);
      extra.put("page_type", pageType);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    StatisticsHelp.trackCommonEvent("privacy_button_click", extra);
  }
}
