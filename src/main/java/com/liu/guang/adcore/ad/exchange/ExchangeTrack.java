/*
 * Reports one exchange fill result as the statistics event meteor_ad_fill_success.
 * trackExchangeResult flattens several inputs into one JSON object: SDK version data, the timing
 * arguments, fields from the request parameters and fields from the single exchange ad. Keys are
 * renamed to the report's names, and defaults are filled in for missing values. The object is
 * logged when debug is on and then handed to StatisticsHelp.
 */
package com.liu.guang.adcore.ad.exchange;

import com.liu.guang.adcore.ad.statistics.StatisticsHelp;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.adcore.core.SourceManager;
import com.liu.guang.base.common.ad.AdSourceInfo;
import com.liu.guang.base.utils.log.LogUtils;

import org.json.JSONObject;

public class ExchangeTrack {

    /**
     * 换量上报
     *
     * @param requestExchangeInfo  请求参数
     * @param exchangeAdInfo       请求换量的单条数据
     * @param fillResult           填充结果
     * @param replaceTakeCode      错误code
     * @param replacePlatform      被替换的广告源（未上报）
     * @param requestTake          请求耗时
     * @param replaceTake          替换耗时
     * @param adCodeLoadSuccessTake 加载成功耗时
     */
    public static void trackExchangeResult(JSONObject requestExchangeInfo, JSONObject exchangeAdInfo
            , int fillResult, String replacePlatform
            , long requestTake, long replaceTake, long adCodeLoadSuccessTake, String replaceTakeCode) {

        JSONObject json = new JSONObject();
        // Any exception stops filling at the field that failed, but the fields already put are
        // still sent, because tracking happens after the catch.
        try {
            // ssp_sdk_version is added only when a source named meteor is registered; otherwise
            // the key is absent.
            AdSourceInfo meteorSdkInfo = SourceManager.getRegisteredSourceInfo("meteor");
            if (meteorSdkInfo != null) {
                json.put("ssp_sdk_version", meteorSdkInfo.versionName);
            }
            json.put("sdk_version_code", LGSdk.getSDKVersionCode());
            json.put("sdk_version_name", LGSdk.getSDKVersionName());
            json.put("app_id", LGSdk.getPrdid());
            json.put("fill_result", fillResult);
            json.put("take", adCodeLoadSuccessTake);
            json.put("replace_take", replaceTake);
            json.put("request_take", requestTake);
            // org.json removes a key when put is given null, so a null replaceTakeCode leaves
            // replace_take_code out of the event.
            json.put("replace_take_code", replaceTakeCode);
            // Each optX call supplies a default, so when requestExchangeInfo is non-null every key
            // in this block is present: an empty string for text, and -1 for the position type and
            // for the replaced ecpm. When it is null, none of these keys appear.
            if (requestExchangeInfo != null) {
                json.put("adpos_id", requestExchangeInfo.optString("adPosId", ""));
                json.put("v_adpos_id", requestExchangeInfo.optString("vAdposId", ""));
                json.put("bid_request_id", requestExchangeInfo.optString("requestId", ""));
                json.put("session_id", requestExchangeInfo.optString("sessionId", ""));
                json.put("ad_pos_type", requestExchangeInfo.optInt("adPosType", -1));
                json.put("ad_pos_type_name", requestExchangeInfo.optString("adPosTypeName", ""));
                json.put("replace_session_id", requestExchangeInfo.optString("replaceSessionId", ""));
                // The replaced source id is read from the replacePlatform key of the request
                // parameters, not from the replacePlatform argument.
                json.put("replace_source_id", requestExchangeInfo.optString("replacePlatform", ""));
                json.put("replace_placement_id", requestExchangeInfo.optString("replacePlacementId", ""));
                json.put("ad_app_package_name", requestExchangeInfo.optString("adAppPackageName", ""));
                json.put("ad_app_change_name", requestExchangeInfo.optString("adAppName", ""));//换量的广告名字
                json.put("ad_ecpm_change", requestExchangeInfo.optDouble("replaceAdEcpm", -1));//换量的ecpm
            }

            if (exchangeAdInfo != null) {
                json.put("ad_app_change_series", exchangeAdInfo.optInt("adAppChangeSeries", -1));
                json.put("placement_id", exchangeAdInfo.optString("positionId", ""));
                json.put("dsp_version", exchangeAdInfo.optString("dspVersion", ""));
                json.put("ssp_version", exchangeAdInfo.optString("sspVersion", ""));
                json.put("ad_planid", exchangeAdInfo.optString("adPlanId", ""));
                json.put("ad_plan_name", exchangeAdInfo.optString("adPlanName", ""));
                json.put("ad_ideasid", exchangeAdInfo.optString("adIdeasId", ""));
                json.put("ad_ideas_name", exchangeAdInfo.optString("adIdeasName", ""));
                // template_type is sent as a string: a templateType of 3 becomes "3", and a
                // missing value becomes "0".
                json.put("template_type", exchangeAdInfo.optInt("templateType", 0) + "");
                json.put("material_type", exchangeAdInfo.optString("materialType", ""));
                json.put("strategyName", exchangeAdInfo.optString("strategyName", ""));
                json.put("predictInfo", exchangeAdInfo.optString("predictInfo", ""));
                json.put("render_style", exchangeAdInfo.optInt("renderStyle", 0));
                json.put("black_tech", exchangeAdInfo.optInt("blackTech", 0));
                json.put("ad_sort", exchangeAdInfo.optInt("adSort", 0));
                json.put("prediceScore", exchangeAdInfo.optDouble("prediceScore", 0));
                // ad_ecpm_offer and ad_ecpm_number both carry the same adEcpmOffer value, or -1
                // when it is absent.
                json.put("ad_ecpm_offer", exchangeAdInfo.optDouble("adEcpmOffer", -1));//dsp给出的出价。
                json.put("ad_ecpm_number", exchangeAdInfo.optDouble("adEcpmOffer", -1));//广告出价ecpm
                json.put("markNum", exchangeAdInfo.optLong("markNum", 0));
                json.put("abGroupId", exchangeAdInfo.optLong("abGroupId", 0));

                // These flags arrive as ints and are sent as booleans, where any positive value is
                // true: predict 1 gives true, and a missing or 0 value gives false.
                json.put("is_predict", exchangeAdInfo.optInt("predict", 0) > 0);
                json.put("is_voice", exchangeAdInfo.optInt("videoVoice", 0) > 0);

                // black_tech_a to black_tech_d keep the raw int values of their source flags,
                // defaulting to 0.
                json.put("black_tech_a", exchangeAdInfo.optInt("forceDownload", 0));
                json.put("black_tech_b", exchangeAdInfo.optInt("forceOpen", 0));
                json.put("black_tech_c", exchangeAdInfo.optInt("popWindow", 0));
                json.put("black_tech_d", exchangeAdInfo.optInt("pushAction", 0));

                json.put("labelinfo", exchangeAdInfo.optString("labelInfo", ""));


                // App, video and text material details come from nested objects. Each block is
                // skipped entirely when its object is missing, so those keys are then absent.
                JSONObject appObj = exchangeAdInfo.optJSONObject("app");
                if (appObj != null) {
                    json.put("ad_appid", appObj.optString("appId", ""));
                    json.put("ad_app_name", appObj.optString("appName", ""));
                    String appType = appObj.optString("appType", "");
                    String promotionStyle = "";
                    // Only an exact, case-sensitive "app" maps to APP. Any other appType,
                    // including an empty or missing one, is reported as 微信小程序 (WeChat mini
                    // program).
                    if ("app".equals(appType))
                        promotionStyle = "APP";
                    else
                        promotionStyle = "微信小程序";
                    json.put("promotion_style", promotionStyle);
                    json.put("app_package_name", appObj.optString("packageName", ""));
                    json.put("dl_type", appObj.optInt("installType", 0));
                }

                JSONObject materialObj = exchangeAdInfo.optJSONObject("videoMaterial");
                if (materialObj != null) {
                    json.put("video_id", materialObj.optString("materialId", ""));
                    json.put("video_name", materialObj.optString("materialName", ""));
                }

                JSONObject textMaterialObj = exchangeAdInfo.optJSONObject("textMaterial");
                if (textMaterialObj != null) {
                    json.put("textid", textMaterialObj.optString("materialId", ""));
                    json.put("text_name", textMaterialObj.optString("materialName", ""));
                }
            }

        } catch (Exception ignored) {
        }
        // The full payload is logged only when debug is on; the event is tracked either way.
        if (LGSdk.isDebug()) {
            LogUtils.logi("lgsdk_AD_LOAD", "exchange：埋点 event=meteor_ad_fill_success " + json.toString());
        }
        StatisticsHelp.getInstance().trackEvent("meteor_ad_fill_success", json);
    }
}
