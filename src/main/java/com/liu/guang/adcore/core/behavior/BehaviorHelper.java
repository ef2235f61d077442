/*
 * Works out the eCPM a behavior should record for one ad show. When the SDK params supply a custom
 * action and the loader has statistics data, the raw eCPM and the ad's details go to ecpmConfirmed
 * for correction. Otherwise the loader's own eCPM is used as it is.
 */
package com.liu.guang.adcore.core.behavior;

import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.log.LogUtils;

/**
 * @Description:获取正确的ECPM
 */
public class BehaviorHelper {


    /**
     * Returns 0 for a null loader.
     */
    public static double getCorrectEcpm(AdLoader adLoader) {
        double correctEcpmTest = 0;
        if (adLoader != null) {
            if (LGSdk.getParams() != null && LGSdk.getParams().getCustomAction() != null
                    && adLoader.getStatisticsAdBean() != null) {
                correctEcpmTest =
                        LGSdk.getParams().getCustomAction()
                                .ecpmConfirmed(adLoader.getEcpm(),
                                        adLoader.getSceneAdId(),
                                        adLoader.getPositionType(),
                                        adLoader.getStatisticsAdBean().getSourceId(),
                                        adLoader.getPositionId(),
                                        adLoader.getStatisticsAdBean().getAdTitle(),
                                        adLoader.getStatisticsAdBean().getAdAppPackageName(),
                                        adLoader.getStatisticsAdBean().getAdAppName(),
                                        adLoader.getStatisticsAdBean().getAdAppDeveloperName(),
                                        adLoader.getStatisticsAdBean().getAdDesc()
                                );
                if (LGSdk.isDebug()) LogUtils.logi(null, "业务修正后的ECPM=" + correctEcpmTest);
                // Negative corrected values are clamped, so -5 becomes 0, and the clamped value is
                // written back to the statistics bean as the anchor eCPM.
                correctEcpmTest = Math.max(correctEcpmTest, 0);
                adLoader.getStatisticsAdBean().setAnchorEcpm(correctEcpmTest);

            } else {
                // This fallback returns the raw eCPM without clamping it and leaves the anchor
                // eCPM untouched.
                correctEcpmTest = adLoader.getEcpm();
            }
        }
        return correctEcpmTest;
    }
}
