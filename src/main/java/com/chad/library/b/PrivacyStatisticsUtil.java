/*
 * Builds small JSON payloads for the privacy consent dialog and passes them to
 * StatisticsHelp.trackCommonEvent under three fixed event names: dialog shown, user agreement or
 * privacy policy link clicked, and dialog button clicked. Callers pass int codes from the nested
 * constant interfaces: PAGE_TYPE for the dialog variant, DETAIL_TYPE for the link and BUTTON_TYPE
 * for the button.
 */
package com.chad.library.b;

import com.tech.cache.StatisticsHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyStatisticsUtil {

    /**
     * 隐私弹框展示
     * @param page_type page_type
     */
    public static void uploadShowStatistics(int page_type) {
        JSONObject object = new JSONObject();
        // If a put fails, the exception is only printed and the event is still sent with the
        // fields that were already set.
        try {
            object.put("page_type", page_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsHelp.trackCommonEvent("privacy_pop", object);
    }


    /**
     * 用户协议、隐私政策点击
     */
    public static void uploadDetailClickStatistics(int page_type,int detail_type) {
        // detail_type takes a DETAIL_TYPE code, for example 2 for the privacy policy link, and
        // page_type takes a PAGE_TYPE code.
        JSONObject object = new JSONObject();
        try {
            object.put("detail_type", detail_type);
            object.put("page_type", page_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsHelp.trackCommonEvent("privacy_detail_click", object);
    }


    /**
     * Records a dialog button press; for example, pressing close on the first main dialog sends
     * privacy_button_click with button_type 3 and page_type 1.
     */
    public static void uploadButtonClickStatistics(int page_type,int button_type) {
        JSONObject object = new JSONObject();
        try {
            object.put("button_type", button_type);
            object.put("page_type", page_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsHelp.trackCommonEvent("privacy_button_click", object);
    }

    public interface BUTTON_TYPE{
        /**
         * 同意
         */
        int BUTTON_TYPE_AGREE = 1;
        /**
         * 不同意
         */
        int BUTTON_TYPE_UNAGREE = 2;
        /**
         * 关闭
         */
        int BUTTON_TYPE_CLOSE = 3;
        /**
         * 预览
         */
        int BUTTON_TYPE_PREVIEW = 4;
    }

    public interface DETAIL_TYPE{
        /**
         * 用户协议
         */
        int USER_AGREEMENT = 1;
        /**
         * 隐私政策
         */
        int PRIVACY_POLICY = 2;
    }

    /**
     * These values are sent as the page_type field by all three upload methods.
     */
    public interface PAGE_TYPE{
        /**
         * 第一次主弹窗
         */
        int PAGE_TYPE_MAIN = 1;
        int PAGE_TYPE_MAIN_UNAGREE = 2;
        /**
         * 变更隐私政策主弹窗
         */
        int PAGE_TYPE_CHANGE = 3;
        int PAGE_TYPE_CHANGE_UNAGREE = 4;

        int PAGE_TYPE_REVOKE = 5;
        int PAGE_TYPE_REVOKE_ED = 6;
    }

    public interface EVENT_NAME{
        String IPCLICK = "IPClick";
        String IPSTART = "IPStart";
    }

    public interface IPCLICK_TYPE{
        String TYPE_AGREE = "1";
        String TYPE_UNAGREE = "2";
        String TYPE_AGREE_AGAIN = "3";
        String TYPE_UNAGREE_AGAIN = "4";
    }
}
